/*
 * Rebuilds image samples from wavelet coefficients and converts planar YCbCr into packed 32-bit
 * pixels. The integer path expands each group of four band coefficients into a 2x2 pixel block,
 * coarsest level first. The float path runs four-tap synthesis over rows and then columns at each
 * level, keeping intermediate values in the shared fdata buffer and passing each line through
 * inBuf. Calls on one instance share these buffers, so they must not overlap.
 */
package clientclasses;

public class SSA_Transform
{

  // Table look-up YUV -> RGB  (ITU-R 601 recommendation)

  private int table_Cr_rp[] = new int[256];
  /**
   * Green subtracts the sum of the Cb and Cr entries from Y, while red and blue add theirs; all
   * four tables stay zero unless initTables runs, and then every colour channel equals the clamped
   * Y sample.
   */
  private int table_Cb_gp[] = new int[256];
  private int table_Cr_gp[] = new int[256];
  private int table_Cb_bp[] = new int[256];

  private float fdata[] = new float[1920*1080]; // Float work buffer of the reverse transform
  /**
   * filter_h[n] equals (-1)^n times filter_l[3-n], the mirrored form of the low-pass taps.
   */
  private float filter_l[], filter_h[];
  /**
   * Holds one line, low half then high half, which caps any row or column length at 1920.
   */
  private float inBuf[] = new float[1920];
  private float outBuf[] = new float[1920];


  SSA_Transform(int tableFlag)
  {
    if (tableFlag > 0) initTables();

    // Low- and high-pass synthesis filters for the float reverse transform
    filter_l = new float[4];
    filter_h = new float[4];
    filter_l[0] = 0.482962913145f;
    filter_l[1] = 0.836516303738f;
    filter_l[2] = 0.224143868042f;
    filter_l[3] = -0.129409522551f;
    filter_h[0] = -0.129409522551f;
    filter_h[1] = -0.224143868042f;
    filter_h[2] = 0.836516303738f;
    filter_h[3] = -0.482962913145f;

  }

  private void initTables()
  {
    int i;
    // Initialization for table look-up

    // Values according to ITU-R 601 recommendation
    for (i=0; i<256; i++)
    {
      // The cast truncates toward zero: index 255 gives (int)178.054 = 178, and index 0 gives
      // (int)-179.456 = -179.
      table_Cr_rp[i] =  (int)( (i-128)*1.402 );
      table_Cb_gp[i] =  (int)( (i-128)*0.34414 );
      table_Cr_gp[i] =  (int)( (i-128)*0.71414 );
      table_Cb_bp[i] =  (int)( (i-128)*1.772 );
    }

  }


  /**
   * src packs the coefficients band after band: LL, LH, HL and HH of the coarsest level, then the
   * three detail bands of each finer level, each band row-major. dst receives the width x height
   * image from start, and each level writes a sparse grid of pixels that the next level reads back
   * as its LL values.
   */
  protected void waveletTransformReverse(short src[], short dst[], int start,
                                         int width, int height, int nLevels,
                                         int realShifts[])
  {
    int LHoffset, HLoffset, HHoffset;
    int stride, step, offset;
    int rowsize, rows;
    int sh;
    int A, B, C, D, LL, LH, HL, HH;
    int i,j,k;
    int srcidx, idx1;

    // With width and height 8 and nLevels 2, each band is 2x2 and step is 2, so the first pass
    // fills every second pixel of every second row.
    rowsize = width>>nLevels;		// Size of Low-Low submatrix
    rows    = height>>nLevels;
    step    = 1<<(nLevels-1);

    // -------- Initial step -- reverse wavelet decomposition -----------------

    stride = width*step;		// Row offset in short[] array
    offset = start;			// Starting block position
    srcidx = start;

    LHoffset = offset + rowsize*rows;	// Starting coefficients
    HLoffset = LHoffset + rowsize*rows;	// positions for each
    HHoffset = HLoffset + rowsize*rows;	// submatrix

    // Subtracting 2 stands in for the division by 4 that later levels apply after summing, so
    // realShifts[nLevels-1] is expected to be at least 2.
    sh = realShifts[nLevels-1] - 2;

    for (i=0; i<rows; i++)
    {
      // Start of output row 2*i*step; the writes below fill the block corners at offsets 0, step,
      // stride (step rows down) and stride+step.
      idx1 = offset + ((i*stride)<<1);

      for (j=0; j<rowsize; j++)
      {
        LL = src[srcidx++];
        HL = src[HLoffset++];
        LH = src[LHoffset++];
        HH = src[HHoffset++];

        A = LL + HL + LH + HH;
        B = LL - HL + LH - HH;
        C = LL + HL - LH - HH;
        D = LL - HL - LH + HH;

        // The magnitude is shifted and then negated, which keeps the sign.
        if (A < 0) dst[idx1] = (short)-(( -(A) ) << sh);
        else       dst[idx1] = (short)( (  A  ) << sh);
        if (B < 0) dst[idx1+step] = (short)-(( -(B) ) << sh);
        else       dst[idx1+step] = (short)( (  B   ) << sh);
        if (C < 0) dst[idx1+stride] = (short)-(( -(C)) << sh);
        else       dst[idx1+stride] = (short)( (  C   ) << sh);
        if (D < 0) dst[idx1+stride+step] = (short)-(( -(D) ) << sh);
        else       dst[idx1+stride+step] = (short)( (   D  ) << sh);
        idx1 += (step<<1);
      }
    }

    rows    <<= 1;
    rowsize <<= 1;
    step >>= 1;

    // ----------- Cycle through all other steps --------------------------------
    // ----------- Upsampling, horizontal and vertical low pass filtering -------

    for (k=1; k<nLevels; k++)
    {

      // Used for Haar transform:
      LHoffset = offset + rows*rowsize;	// Starting coefficients
      // rows*rowsize now equals the LL and detail bands already consumed, so in the 8x8 example
      // this level's LH, HL and HH start at start+16, start+32 and start+48.
      HLoffset = LHoffset + rows*rowsize;	// positions for each
      HHoffset = HLoffset + rows*rowsize;	// submatrix

      sh = realShifts[nLevels-k-1];
      stride = width*step;
      for (i=0; i<rows; i++)
      {
        idx1 = offset + ((i*stride)<<1);
        for (j=0; j<rowsize; j++)
        {
          // LL is the pixel that the previous level wrote at this grid position and is already
          // scaled, so only the detail bands are shifted.
          LL = dst[idx1];
          HL = src[HLoffset++];
          LH = src[LHoffset++];
          HH = src[HHoffset++];
          if (HL < 0) HL = -((-HL)<<sh);
          else HL <<= sh;
          if (LH < 0) LH = -((-LH)<<sh);
          else LH <<= sh;
          if (HH < 0) HH = -((-HH)<<sh);
          else HH <<= sh;
          A = LL + HL + LH + HH;
          B = LL - HL + LH - HH;
          C = LL + HL - LH - HH;
          D = LL - HL - LH + HH;
          // Divides by 4 rounding toward zero: -5 gives -(5>>>2) = -1, where -5>>2 would give -2.
          if (A < 0) A = -((-A)>>>2);
          else A >>>= 2;
          if (B < 0) B = -((-B)>>>2);
          else B >>>= 2;
          if (C < 0) C = -((-C)>>>2);
          else C >>>= 2;
          if (D < 0) D = -((-D)>>>2);
          else D >>>= 2;
          dst[idx1] = (short)A;
          dst[idx1+step] = (short)B;
          dst[idx1+stride] = (short)C;
          dst[idx1+stride+step] = (short)D;
          idx1 += (step<<1);
        }
      }

      rows <<= 1;
      rowsize <<= 1;
      step >>= 1;
    }

  }

  /**
   * imageData holds a full Y plane, then a quarter-size Cb plane, then a quarter-size Cr plane.
   * Each chroma pair serves a 2x2 luma block, and rows are flipped so that Y row 0 fills the
   * bottom output row.
   */
  protected void transformYBRtoRGB(short imageData[], int rgb[],
                                   int width, int height)
  {
    // imageData[] contains exactly 3/2 of the data
    // i.e. 2*2 Y pixels to each 1 Cr/Cb pixel

    int y1, y2, y3;

    int rp, gp, bp;		// inner offset (from table look-up)
    int ry0p;

    int i,j, indCr;

    int indCb; 			// indexes in YUV array
    int indY0; 			// indexes in YUV array
    int indO0; 			// index in RGB array


    indY0 = 0;

    indO0 = width*height- width;

    indCb = width*height;
    // For an 8x4 image, Cb starts at index 32 and Cr at index 40.
    indCr = indCb + ((width*height)>>2);


    for (i=0; i<(height>>1); i++)
    {
      for (j=0; j<(width>>1); j++)
      {
        ry0p = indO0 -width;

        int cbp, crp;

        cbp = imageData[indCb]; crp = imageData[indCr];

        // Reconstructed chroma can fall outside 0..255; clamping keeps the table index valid.
        if (cbp < 0) cbp = 0;
        else if (cbp > 255) cbp = 255;
        if (crp < 0) crp = 0;
        else if (crp > 255) crp = 255;

        // Example: Y 100, Cb 128 and Cr 200 give rp 100, gp 0+51 and bp 0, so the three values
        // come out as 200, 49 and 100.
        rp = table_Cr_rp[crp];
        gp = table_Cb_gp[cbp] + table_Cr_gp[crp];
        bp = table_Cb_bp[cbp];


        int tmpy0,tmpy1;

        tmpy0 = imageData[indY0];
        y1 =  tmpy0 + bp;
        if (y1 < 0) y1 = 0;
        else if (y1 > 255) y1 = 255;
        y2 =  tmpy0 - gp;
        if (y2 < 0) y2 = 0;
        else if (y2 > 255) y2 = 255;
        y3 =  tmpy0 + rp;
        if (y3 < 0) y3 = 0;
        else if (y3 > 255) y3 = 255;
        // Y+rp goes to bits 0-7, Y-gp to bits 8-15 and Y+bp to bits 16-23, with alpha set to 255.
        rgb[indO0] = (y3) | (y2<<8) | (y1<<16) | 0xff000000;

        tmpy1 = imageData[indY0+1];
        y1 =  tmpy1 + bp;
        if (y1 < 0) y1 = 0;
        else if (y1 > 255) y1 = 255;
        y2 =  tmpy1 - gp;
        if (y2 < 0) y2 = 0;
        else if (y2 > 255) y2 = 255;
        y3 =  tmpy1 + rp;
        if (y3 < 0) y3 = 0;
        else if (y3 > 255) y3 = 255;
        rgb[indO0+1] = (y3) | (y2<<8) | (y1<<16) | 0xff000000;

        tmpy0 = imageData[indY0+width];
        y1 =  tmpy0 + bp;
        if (y1 < 0) y1 = 0;
        else if (y1 > 255) y1 = 255;
        y2 =  tmpy0 - gp;
        if (y2 < 0) y2 = 0;
        else if (y2 > 255) y2 = 255;
        y3 =  tmpy0 + rp;
        if (y3 < 0) y3 = 0;
        else if (y3 > 255) y3 = 255;
        rgb[ry0p] = (y3) | (y2<<8) | (y1<<16) | 0xff000000;

        tmpy1 = imageData[indY0+width+1];

        y1 =  tmpy1 + bp;
        if (y1 < 0) y1 = 0;
        else if (y1 > 255) y1 = 255;
        y2 =  tmpy1 - gp;
        if (y2 < 0) y2 = 0;
        else if (y2 > 255) y2 = 255;
        y3 =  tmpy1 + rp;
        if (y3 < 0) y3 = 0;
        else if (y3 > 255) y3 = 255;
        rgb[ry0p+1] = (y3) | (y2<<8) | (y1<<16) | 0xff000000;

        indO0 += 2;
        indCb++; indCr++;
        ry0p += 2;
        indY0 += 2;
      }
      // The inner loop moved indO0 one row forward, so subtracting three rows nets two rows up;
      // indY0 likewise skips the second luma row it has already read.
      indO0 -= 3*width;
      indY0 += width;
    }
  }

  /**
   * inBuf holds N/2 low samples followed by N/2 high samples. Output pair m combines low and high
   * samples m-1 and m, and pair 0 wraps to the last sample of each half, treating the line as
   * periodic. N must be even and at least 2.
   */
  private void reverseFilterLine(int N)
  {
    int i, j, k;

    k=0; j=0;		// k run through input low channel, j -- through hi channel
    outBuf[0] = 	inBuf[N/2-1]*filter_l[2] +
        inBuf[N-1]*filter_h[2] +
        inBuf[0]*filter_l[0] +
        inBuf[N/2]*filter_h[0];
    outBuf[1] = 	inBuf[N/2-1]*filter_l[3] +
        inBuf[N-1]*filter_h[3] +
        inBuf[0]*filter_l[1] +
        inBuf[N/2]*filter_h[1];
    // Same filter taps, computed in double precision
    for (i=2; i<N; k++, j++)
    {
      // The loop runs N/2-1 times, so k+1 reaches at most N/2-1 and j+1+N/2 at most N-1.
      outBuf[i] = (float)(inBuf[k]*0.2241438680420134 +
          inBuf[j+N/2]*0.8365163037378077 +
          inBuf[k+1]*0.4829629131445341 -
          inBuf[j+1+N/2]*0.1294095225512603);
      i++;
      outBuf[i] = (float)(-inBuf[k]*0.1294095225512603 -
          inBuf[j+N/2]*0.4829629131445341 +
          inBuf[k+1]*0.8365163037378077 -
          inBuf[j+1+N/2]*0.2241438680420134);
      i++;
    }
  }

  /**
   * Same synthesis as reverseFilterLine, but the result goes to fdata from offset, with stride 1
   * for a row or width for a column. Because the input is read from inBuf, a column can be written
   * back over itself.
   */
  private void reverseFilter(int N, int offset, int stride)
  {
    int i, j, k;

    k=0; j=0;		// k run through input low channel, j -- through hi channel
    fdata[offset] = 	inBuf[N/2-1]*filter_l[2] +
        inBuf[N-1]*filter_h[2] +
        inBuf[0]*filter_l[0] +
        inBuf[N/2]*filter_h[0];
    offset += stride;
    fdata[offset] = 	inBuf[N/2-1]*filter_l[3] +
        inBuf[N-1]*filter_h[3] +
        inBuf[0]*filter_l[1] +
        inBuf[N/2]*filter_h[1];
    offset += stride;
    // Same filter taps, computed in double precision
    for (i=2; i<N; k++, j++)
    {
      fdata[offset] = (float)(inBuf[k]*0.2241438680420134 +
          inBuf[j+N/2]*0.8365163037378077 +
          inBuf[k+1]*0.4829629131445341 -
          inBuf[j+1+N/2]*0.1294095225512603);
      offset += stride;
      i++;
      fdata[offset] = (float)(-inBuf[k]*0.1294095225512603 -
          inBuf[j+N/2]*0.4829629131445341 +
          inBuf[k+1]*0.8365163037378077 -
          inBuf[j+1+N/2]*0.2241438680420134);
      offset += stride;
      i++;
    }
  }

  /**
   * Column synthesis that reads straight from fdata: low samples sit at offset + m*stride and high
   * samples N/2 rows further down. Results go to dst from output with the same stride and are
   * truncated by the short cast.
   */
  private void reverseFilterOut(int N, int offset, int output, int stride, short dst[])
  {
    int i, o;

    o = offset;		// o run through input low channel, offset -- through hi channel
    dst[output] =
        (short)(fdata[offset+N/2*stride-stride]*filter_l[2] +
        fdata[offset+N*stride-stride]*filter_h[2] +
        fdata[offset]*filter_l[0] +
        fdata[offset+N/2*stride]*filter_h[0]);
    output += stride;
    dst[output] = (short)(
      fdata[offset+N/2*stride-stride]*filter_l[3] +
      fdata[offset+N*stride-stride]*filter_h[3] +
      fdata[offset]*filter_l[1] +
      fdata[offset+N/2*stride]*filter_h[1]
      );
    output += stride;
    // Same filter taps, computed in double precision
    for (i=2; i<N; o+=stride, offset+=stride)
    {
      dst[output] = (short)(
        fdata[o]*0.2241438680420134 +
        fdata[offset+N/2*stride]*0.8365163037378077 +
        fdata[o+stride]*0.4829629131445341 -
        fdata[offset+stride+N/2*stride]*0.1294095225512603
        );
      output += stride;
      i++;
      dst[output] = (short)(
        -fdata[o]*0.1294095225512603 -
        fdata[offset+N/2*stride]*0.4829629131445341 +
        fdata[o+stride]*0.8365163037378077 -
        fdata[offset+stride+N/2*stride]*0.2241438680420134
        );
      output += stride;
      i++;
    }
  }

  /**
   * src is read as a width-wide image from start, with each level's LL in the top-left of its
   * region. Levels are restored coarsest first into fdata, indexed from 0, and the finest level's
   * column pass writes the result into dst from start.
   */
  protected void waveletTransformReverseFloat(short src[], short dst[], int start,
                                              int width, int height, int nLevels,
                                              int realShifts[])
  {

    int rowsize, rows;
    int i;

    // For a 16x16 image with nLevels 3, this region is 4x4 around a 2x2 LL; the loop below then
    // restores 8x8 and finally 16x16.
    rowsize = width>>(nLevels-1);		// Size of the region restored at this level
    rows    = height>>(nLevels-1);

    // -------- Initial step -- reverse wavelet decomposition -----------------

    int offset = 0;
    int src_st = start;

    for (i=0; i<rows; i++, offset += width, src_st += width)
    {
      for (int j=0, src_idx=src_st; j<rowsize; src_idx++, j++)
      {
        // The LL quadrant is taken unscaled, while the detail quadrants get the coarsest level's
        // shift.
        if ((i < (rows>>1)) &&  (j < (rowsize>>1)))
        {
          inBuf[j] = src[src_idx];
        } else
        {
          inBuf[j] = src[src_idx]<<realShifts[nLevels-1];
        }
      }

      reverseFilter(rowsize, offset, 1);

    }

    // Filtering by columns
    for (i=0; i<rowsize; i++)
    {
      offset = i;
      for (int j=0; j<rows; offset += width, j++)
      {
        inBuf[j] = fdata[offset];
      }

      reverseFilter(rows, i, width);

    }

    for (int k=nLevels-1; k>0; k--)
    {
      rowsize = width>>(k-1);		// Size of the region restored at this level
      rows    = height>>(k-1);
      int sh = realShifts[k-1];

      for (i=0; i<rows; i++)
      {
        offset = i*width;
        int src_idx = offset+start;
        for (int j=0; j<rowsize; j++, src_idx++, offset++)
        {
          // This quadrant was restored by the previous level and is already scaled.
          if ((i < (rows>>1)) && (j < (rowsize>>1)))
          {
            inBuf[j] = fdata[offset];
          } else
          {
            inBuf[j] = src[src_idx]<<sh;
          }
        }

        // Row i is copied to inBuf before its fdata row is overwritten, so rows not yet processed
        // still hold the previous level's values.
        reverseFilter(rowsize, i*width, 1);

      }

      // Last level: filter columns straight into the output array
      if (k == 1)
      {
        // At the finest level the column pass writes dst directly through reverseFilterOut.
        for (i=0; i<rowsize; i++)
        {
          reverseFilterOut(rows, i, i+start, width, dst);

        }
      } else
      {
        for (i=0; i<rowsize; i++)
        {
          offset = i;
          for (int j=0; j<rows; offset+=width, j++)
          {
            inBuf[j] = fdata[offset];
          }
          reverseFilter(rows, i, width);

        }
      }

    }
  }
}
