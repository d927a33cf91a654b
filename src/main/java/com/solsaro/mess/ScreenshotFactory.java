/*
 * Captures the game's centred, letterboxed viewport from the framebuffer, scales it back to the
 * game's logical size and writes it to external storage as a PNG. It then passes that file's path
 * to the platform sharing API. shareScreenShot works out the region to read, and getScreenshot
 * reads those pixels and flips their rows. Any exception reports false through the game's
 * ShareResults callback. When external storage is unavailable the method returns without writing a
 * file or calling the callback.
 */
package com.solsaro.mess;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.utils.ScreenUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ScreenshotFactory {
	public static void shareScreenShot(String comment) {
		boolean isExtAvailable = Gdx.files.isExternalStorageAvailable();
		if (isExtAvailable) {
			final String extRoot = Gdx.files.getExternalStoragePath();
			try {
				final String fileName = "dragzle.png";
				FileHandle fh = Gdx.files.external(fileName);
				// The same file name is reused for every share, so any earlier file is removed
				// before the new image is written.
				if (fh.exists()) {
					fh.delete();
				}

				float scaleX = Gdx.graphics.getWidth() / (float) MessGame.WIDTH;
				float scaleY = Gdx.graphics.getHeight() / (float) MessGame.HEIGHT;
				// The smaller factor is the one that fits the whole game in the window. For a
				// 1000x2000 window and a 500x800 game, scaleX is 2 and scaleY is 2.5, so scaleAll
				// is 2. The region is 1000x1600, x is 0 and y is 200.
				float scaleAll = scaleX < scaleY ? scaleX : scaleY;
				int scaledWidth = (int) (MessGame.WIDTH * scaleAll);
				int scaledHeight = (int) (MessGame.HEIGHT * scaleAll);
				int x = (Gdx.graphics.getWidth() - scaledWidth) / 2;
				int y = (Gdx.graphics.getHeight() - scaledHeight) / 2;

				// The framebuffer's rows run bottom-up, so the flip is requested to get an upright
				// image.
				Pixmap pixmap = getScreenshot(x, y, scaledWidth, scaledHeight, true);
				Pixmap smallPixmap = new Pixmap(MessGame.WIDTH, MessGame.HEIGHT, pixmap.getFormat());
				// Draws the whole captured region stretched or shrunk into a pixmap of exactly the
				// game's logical size.
				smallPixmap.drawPixmap(pixmap, 0, 0, scaledWidth,
						scaledHeight, 0,0, MessGame.WIDTH,MessGame.HEIGHT);
				PixmapIO.writePNG(fh, smallPixmap);
				pixmap.dispose();
				smallPixmap.dispose();
				// The absolute path is the external root joined to the relative file name used for
				// the handle.
				MessGame.MESS_GAME.dragzleAPI.sharePic(extRoot + fileName,
						comment, MessGame.MESS_GAME.shareResults);
			} catch (Exception e) {
				Gdx.app.error("DRAGZLE", "Unable to share the screenshot", e);
				MessGame.MESS_GAME.shareResults.resultsCallback(false);
			}
		}
	}

	private static Pixmap getScreenshot(int x, int y, int w, int h,
			boolean yDown) {
		final Pixmap pixmap = ScreenUtils.getFrameBufferPixmap(x, y, w, h);

		if (yDown) {
			// Flip the pixmap upside down
			ByteBuffer pixels = pixmap.getPixels();
			// Four bytes per pixel, one for each RGBA channel.
			int numBytes = w  * h * 4;
			byte[] lines = new byte[numBytes];
			int numBytesPerLine = w * 4;
			for (int i = 0; i < h; i++) {
				((Buffer) pixels).position((h - i - 1) * numBytesPerLine);
				pixels.get(lines, i * numBytesPerLine, numBytesPerLine);
			}
			((Buffer) pixels).clear();
			pixels.put(lines);
		}
		return pixmap;
	}

	private static int counter = 1;
}
