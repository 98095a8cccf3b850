/*
 * Immutable width/height pair with value equality, a "WxH" text form, and a parser that reads
 * either "W*H" or "WxH".
 */
package app.image;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class Size {
  public final int width;
  public final int height;

  public Size(int width, int height) {
    this.width = width;
    this.height = height;
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  @Override
  public boolean equals(@Nullable Object obj) {
    if (obj == null) {
      return false;
    }
    if (this == obj) {
      return true;
    }
    if (obj instanceof Size) {
      Size other = (Size) obj;
      return width == other.width && height == other.height;
    }
    return false;
  }

  @Override
  public int hashCode() {
    // assuming most sizes are <2^16, doing a rotate will give us perfect hashing
    return height ^ ((width << (Integer.SIZE / 2)) | (width >>> (Integer.SIZE / 2)));
  }

  @NonNull
  @Override
  public String toString() {
    return width + "x" + height;
  }

  @NonNull
  public static Size parse(@NonNull String string) throws NumberFormatException {
    int x;
    if(string == null){
      throw new IllegalArgumentException("string must not be null");
    }

    // The '*' separator is looked for first, so "640x480" falls back to 'x' at index 3 and yields
    // 640 and 480, while "2*3x4" splits at '*' and then fails on "3x4".
    x = string.indexOf('*');
    if (x < 0) {
      x = string.indexOf('x');
    }
    if (x < 0) {
      // invalidSizeError throws by itself, so this throw only satisfies the compiler.
      throw invalidSizeError(string);
    }
    try {
      return new Size(Integer.parseInt(string.substring(0, x)), Integer.parseInt(string.substring(x + 1)));
    } catch (NumberFormatException e) {
      throw invalidSizeError(string);
    }

  }

  public static NumberFormatException invalidSizeError(String string) {
    throw new NumberFormatException("Invalid Size: \"" + string + "\"");
  }
}
