package com.jph.takephoto.model;

import java.io.Serializable;

/**
 * Stand-in for TakePhoto's image (com.jph.takephoto.model.TImage): the path of the image file
 * that a pick or a capture produced, cropped and compressed.
 */
public class TImage implements Serializable {

    private final String compressPath;

    public TImage(String compressPath) {
        this.compressPath = compressPath;
    }

    public String getCompressPath() {
        return compressPath;
    }
}
