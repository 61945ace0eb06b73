package epd.module.Community.video.playutils;

/**
 * The community's floating video player that PlatformContext keeps (the community's issue gives
 * it its members).
 */
public class FloatVideoPlayer {
}
