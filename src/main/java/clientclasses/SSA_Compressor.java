package clientclasses;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Класс, распаковывающий кадр: строки 24-битных пикселей B, G, R, снизу вверх, сжатые zlib.
 */
public class SSA_Compressor {

	/**
	 * Размер кадра из последнего заголовка BITMAPINFOHEADER.
	 */
	public int widthImage, heightImage;

	private SSA_Debug deb;

	/**
	 * Сколько байтов текущего пакета еще не прочитано из потока.
	 */
	private int bytesLeft;

	private byte[] packed = new byte[0];
	private byte[] pixels = new byte[0];
	private Inflater inflater = new Inflater();

	public SSA_Compressor(SSA_ReadThread reader, SSA_Debug deb) {
		this.deb = deb;
	}

	/**
	 * Reads the packet's size payload bytes from in and writes the picture into image as
	 * 0xFFRRGGBB, in the order received. header holds the ten words of the BITMAPINFOHEADER (40,
	 * width, height, planes and bit count, codec id, ...) or, for a packet without one, the
	 * packet's own words (first word 8): the frame then keeps the last size.
	 */
	public int decompressImageColor(int[] header, int[] image, DataInputStream in, int size, int isColor) {
		bytesLeft = size;
		if (header[0] == 40) {
			if (header[4] != SSA_General.ID_SSA_VIDEOCODEC_NEW && header[4] != SSA_General.ID_SSA_VIDEOCODEC_OLD) {
				deb.msg("Unknown codec " + Integer.toHexString(header[4]));
				widthImage = heightImage = 0;
				return SSA_General.DECOMPRESS_ERROR;
			}
			widthImage = header[1];
			heightImage = header[2];
		}
		if (widthImage <= 0 || heightImage <= 0)
			return SSA_General.NEED_OTHER_IMAGE;
		int count = widthImage * heightImage;
		if (count > image.length) {
			deb.msg("Frame is too large: " + widthImage + "x" + heightImage);
			return SSA_General.DECOMPRESS_ERROR;
		}

		if (packed.length < size) packed = new byte[size];
		try {
			while (bytesLeft > 0) {
				int n = in.read(packed, size - bytesLeft, bytesLeft);
				if (n < 0) {
					bytesLeft = 0;
					return SSA_General.DECOMPRESS_ERROR;
				}
				bytesLeft -= n;
			}
		} catch (IOException e) {
			deb.msg(e.getMessage());
			bytesLeft = 0;
			return SSA_General.DECOMPRESS_ERROR;
		}

		// one byte more than the frame needs shows a payload that inflates to too much
		if (pixels.length != count * 3 + 1) pixels = new byte[count * 3 + 1];
		int got = 0;
		inflater.reset();
		inflater.setInput(packed, 0, size);
		try {
			while (!inflater.finished() && got < pixels.length) {
				int n = inflater.inflate(pixels, got, pixels.length - got);
				if (n == 0) break;
				got += n;
			}
		} catch (DataFormatException e) {
			deb.msg("Inflate: " + e.getMessage());
			return SSA_General.DECOMPRESS_ERROR;
		}
		if (got != count * 3 || !inflater.finished()) {
			deb.msg("Inflated " + got + " bytes of " + count * 3);
			return SSA_General.DECOMPRESS_ERROR;
		}

		for (int i = 0, j = 0; i < count; i++, j += 3)
			image[i] = 0xFF000000 | (pixels[j + 2] & 0xFF) << 16 | (pixels[j + 1] & 0xFF) << 8 | (pixels[j] & 0xFF);
		return SSA_General.DECOMPRESS_OK;
	}

	public int getAvalibeInStremBytesCount() {
		return bytesLeft;
	}
}
