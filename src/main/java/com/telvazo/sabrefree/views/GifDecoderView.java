package com.telvazo.sabrefree.views;

import android.content.Context;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Shows an animated GIF read from a stream; ImageDecoder does the decoding, and an animated
 * result is started at once.
 */
public class GifDecoderView extends ImageView {

	/* start - decodes the stream and shows it */
	public GifDecoderView(Context context, InputStream is) {
		
		super(context);
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = is.read(buffer)) != -1) {
				bytes.write(buffer, 0, read);
			}
			is.close();
			Drawable gif = ImageDecoder.decodeDrawable(ImageDecoder.createSource(ByteBuffer.wrap(bytes.toByteArray())));
			setImageDrawable(gif);
			if (gif instanceof Animatable) {
				((Animatable) gif).start();
			}
		} catch (IOException e) {
			Log.w("GifDecoderView", "GIF not shown", e);
		}
		
	}
	/* end - decodes the stream and shows it */
	
}
