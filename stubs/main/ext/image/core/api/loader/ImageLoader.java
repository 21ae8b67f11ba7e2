// Stand-in for the image loader type that the CSJ ad SDK's AdConfig takes (no registry serves it).
package ext.image.core.api.loader;

public interface ImageLoader {}
