package clientclasses;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Класс, распаковывающий кадр: сжатые zlib 16-битные коэффициенты вейвлет-преобразования плоскостей
 * Y, Cb, Cr, которые восстанавливает SSA_Transform.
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
	private byte[] values = new byte[0];
	private short[] planes = new short[0], restored = new short[0];
	private Inflater inflater = new Inflater();
	private SSA_Transform transform = new SSA_Transform(1);

	/**
	 * Кодек из последнего заголовка BITMAPINFOHEADER.
	 */
	private int codec;

	public SSA_Compressor(SSA_ReadThread reader, SSA_Debug deb) {
		this.deb = deb;
	}

	/**
	 * Reads the packet's size payload bytes from in, inflates them to nLevels, realShifts and the
	 * wavelet-coded Y, Cb and Cr planes, runs each plane through the codec's reverse transform and
	 * writes the picture into image, its top row last (the canvas draws it flipped). header holds the
	 * ten words of the BITMAPINFOHEADER (40, width, height, planes and bit count, codec id, ...) or,
	 * for a packet without one, the packet's own words (first word 8): the frame then keeps the last
	 * size and codec.
	 */
	public int decompressImageColor(int[] header, int[] image, DataInputStream in, int size, int isColor) {
		bytesLeft = size;
		if (header[0] == 40) {
			if (header[4] != SSA_General.ID_SSA_VIDEOCODEC_NEW && header[4] != SSA_General.ID_SSA_VIDEOCODEC_OLD) {
				deb.msg("Unknown codec " + Integer.toHexString(header[4]));
				widthImage = heightImage = 0;
				return SSA_General.DECOMPRESS_ERROR;
			}
			codec = header[4];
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

		// nLevels (at most 4), realShifts and count * 3 / 2 coefficients; one byte more than the
		// largest frame shows a payload that inflates to too much
		int coefficients = count * 3 / 2;
		if (values.length != 2 * (5 + coefficients) + 1) values = new byte[2 * (5 + coefficients) + 1];
		int got = 0;
		inflater.reset();
		inflater.setInput(packed, 0, size);
		try {
			while (!inflater.finished() && got < values.length) {
				int n = inflater.inflate(values, got, values.length - got);
				if (n == 0) break;
				got += n;
			}
		} catch (DataFormatException e) {
			deb.msg("Inflate: " + e.getMessage());
			return SSA_General.DECOMPRESS_ERROR;
		}
		ShortBuffer in16 = ByteBuffer.wrap(values, 0, got).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
		int nLevels = got < 2 ? 0 : in16.get();
		if (nLevels < 1 || nLevels > 4 || got != 2 * (1 + nLevels + coefficients) || !inflater.finished()) {
			deb.msg("Inflated " + got + " bytes, not the coefficients of " + nLevels + " levels");
			return SSA_General.DECOMPRESS_ERROR;
		}
		int[] realShifts = new int[nLevels];
		for (int i = 0; i < nLevels; i++) realShifts[i] = in16.get();
		if (planes.length != coefficients) {
			planes = new short[coefficients];
			restored = new short[coefficients];
		}
		in16.get(planes);

		// the Y plane, then Cb and Cr, a quarter of its size each
		for (int start = 0, w = widthImage, h = heightImage; start < coefficients; start += w * h, w = widthImage / 2, h = heightImage / 2) {
			if (codec == SSA_General.ID_SSA_VIDEOCODEC_OLD)
				transform.waveletTransformReverse(planes, restored, start, w, h, nLevels, realShifts);
			else
				transform.waveletTransformReverseFloat(planes, restored, start, w, h, nLevels, realShifts);
		}
		transform.transformYBRtoRGB(restored, image, widthImage, heightImage);
		return SSA_General.DECOMPRESS_OK;
	}

	public int getAvailableInStreamBytesCount() {
		return bytesLeft;
	}
}
