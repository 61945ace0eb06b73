package com.jph.takephoto.model;

import java.io.Serializable;

/**
 * Stand-in for TakePhoto's crop options (com.jph.takephoto.model.CropOptions): the aspect ratio
 * the image is cut to around its centre, and the size it is then scaled to (0 keeps the size).
 */
public class CropOptions implements Serializable {

    private int aspectX = 1;
    private int aspectY = 1;
    private int outputX;
    private int outputY;

    public int getAspectX() {
        return aspectX;
    }

    public int getAspectY() {
        return aspectY;
    }

    public int getOutputX() {
        return outputX;
    }

    public int getOutputY() {
        return outputY;
    }

    public static class Builder {

        private final CropOptions options = new CropOptions();

        public Builder setAspectX(int aspectX) {
            options.aspectX = aspectX;
            return this;
        }

        public Builder setAspectY(int aspectY) {
            options.aspectY = aspectY;
            return this;
        }

        public Builder setOutputX(int outputX) {
            options.outputX = outputX;
            return this;
        }

        public Builder setOutputY(int outputY) {
            options.outputY = outputY;
            return this;
        }

        public CropOptions create() {
            return options;
        }
    }
}
