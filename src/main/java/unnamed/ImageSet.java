package unnamed;

/**
 * Which image set the image request asks for (GameContext.imageSet).
 */
public final class ImageSet {
    public byte index;
}
