/*
 * Runs when ImageDecoder has read an image header: it sets the output color space and the shared
 * decoder defaults, then reports the image's width and height to the Flutter engine along with the
 * owning source's handle.
 */
package app.decode;

import app.source.DecoderSource;

import app.base.DecoderBase;

import app.compat.DecoderCompat;

import android.graphics.ColorSpace;
import android.graphics.ImageDecoder;
import android.util.Size;

import io.flutter.embedding.engine.FlutterJNI;

import app.color.ColorSpaces;

public final class HeaderListener implements ImageDecoder.OnHeaderDecodedListener {
    public final DecoderBase source;

    public HeaderListener(DecoderBase decoderBase) {
        this.source = decoderBase;
    }

    @Override
    public final void onHeaderDecoded(ImageDecoder imageDecoder, ImageDecoder.ImageInfo imageInfo, ImageDecoder.Source source) {
        DecoderBase decoderBase = this.source;
        ColorSpace.Named named = ColorSpace.Named.SRGB;
        imageDecoder.setTargetColorSpace(ColorSpaces.defaultColorSpace());
        DecoderCompat.applyDefaults(imageDecoder);
        // The owner is cast to DecoderSource; when there is none, the decoder is still configured
        // but no size callback is sent.
        DecoderSource decoderSource = (DecoderSource) decoderBase.owner;
        if (decoderSource != null) {
            Size size = imageInfo.getSize();
            int width = size.getWidth();
            int height = size.getHeight();
            FlutterJNI.nativeImageHeaderCallback(decoderSource.handle, width, height);
        }
    }
}
