/*
 * Draws text onto a pixmap by copying each glyph's rectangle from the font's first page image,
 * advancing by glyph width.
 */
package com.solsaro.mess;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.BitmapFont.BitmapFontData;
import com.badlogic.gdx.graphics.g2d.BitmapFont.Glyph;

public class PixmapUtils {
  public static boolean drawStringPixmap (String text, Pixmap pixmap, BitmapFontData bfd, int x, int y) {
    // Loaded from internal files on every call and disposed before returning.
    Pixmap fontPixmap = new Pixmap(Gdx.files.internal(bfd.imagePaths[0]));
     
    char[] chars = text.toCharArray();
    int offsetX = 0;
    
    
    for (char letter : chars) {
      if (letter == ' ') {
        // spaces advance by the width of an 'x'
        Glyph glyph = bfd.getGlyph('x');
        offsetX += glyph.width;
      } else {
        // Every non-space character must have a glyph, since getGlyph's result is dereferenced
        // directly.
        Glyph glyph = bfd.getGlyph(letter);
        // A glyph at offsetX 30 with xoffset 2, drawn from x 10, lands at x 42.
        int destX = x + offsetX + glyph.xoffset;
        int destY = y + glyph.yoffset;
        pixmap.drawPixmap(fontPixmap, glyph.srcX, glyph.srcY, glyph.width, glyph.height, destX, destY, glyph.width, glyph.height);
        offsetX += glyph.width;
      }
    }
    fontPixmap.dispose();
    
    // Always returns false, whatever was drawn.
    return false;
  }

}
