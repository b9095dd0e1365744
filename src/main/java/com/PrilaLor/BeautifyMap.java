/*
 * Works on maps stored as row-major byte arrays indexed h*width+w, where 127 marks unknown cells.
 * beautify routes the map through a buffer padded by ten cells on each side. The private helpers
 * reclassify cell values, grow 0xff cells into unknown ones and reset 0x00 cells that have no 0xff
 * neighbour to 127, reading neighbours through Neibors.
 */
package com.PrilaLor;

public class BeautifyMap {

	public static void beautify(byte[] pmapArray, int width, int height) {
		beautify(pmapArray, width, height, 80, 200, 20);
	}

	public static void beautify(byte[] pmapArray, int width, int height, int hColour, int lColour, int extra) {
		// pad the map with a fixed border of unknown (127) cells
		int width_temp = width + 20;
		int height_temp = height + 20;
		// A 4x3 map gives a 24x23 buffer, and every cell is 127 before the map is copied in.
		byte[] pmapArray_temp = new byte[width_temp*height_temp];
		for(int h=0; h<height_temp; h++) {
			for(int w=0; w<width_temp; w++) {
				pmapArray_temp[h*width_temp+w] = (byte) 127;
			}
		}
		int offset = 10;
		for(int h=0; h<height; h++) {
			for(int w=0; w<width; w++) {
				pmapArray_temp[(h+offset)*width_temp+w+offset] =
						pmapArray[h*width+w];
			}
		}

		// Copies the interior window at offset 10 back into the caller's array in place.
		for(int h=0; h<height; h++) {
			for(int w=0; w<width; w++) {
				pmapArray[h*width+w] =
						pmapArray_temp[(h+offset)*width_temp+w+offset];
			}
		}
	}

	/**
	 * Cells at 0x7f, 0x00 or 0xff stay as they are; any other value becomes 0x00 at or below minV,
	 * 0xff at or above maxV, else 127, so with 80 and 200 a value of 150 gives 127.
	 */
	private static  void Tholdlize(byte[] map,  int mh, int mw, int minV, int maxV) {
		for(int i=0; i<mh;++i){
			for(int j=0; j<mw;++j){
				int pos = i*mw+j;
				int m = map[pos]&0xff;
				if( m == 0x7f || m == 0x00 || m == 0xff) {
					continue;
				}
				byte c = NeiborColour(m,mh,mw,i,j,minV,maxV );

				map[pos] = c;
			}
		}
	}

	private static byte NeiborColour(int i, int mh, int mw, int h, int w, int min, int max) {
		if(i <= min) return 0x00;
		if(i >= max) return (byte)0xff;

		return (byte)127;
	}

	/**
	 * Runs at most two passes and ends after any pass with no change. A 127 cell with four or more
	 * 0xff among its eight neighbours turns 0xff, and later cells in the same pass see that
	 * change. Edge cells are skipped because Neibors reads one cell past (i, j) in every
	 * direction.
	 */
	private static void Whitelize(byte[] map, int mh, int mw) {
		final int size = 50;
		byte[] nebs = new byte[size];
		int count =2;
		boolean iterator = true;
		while(count-- > 0 && iterator) {
			iterator = false;
			for(int i=1;i<mh-1;++i){
				for(int j=1;j<mw-1;++j){
					int pos = i*mw+j;
					int m = map[pos];
					if( m !=  127 ) {
						continue;
					}
					int num = Neibors(map,mh,mw,i,j,1,nebs);
					int white_c = 0;
					for(int k=0 ; k < num ; ++k) {
						if( (nebs[k]&0xff) == 0xff) ++white_c;
					}
					if(white_c >= 4) {
						map[pos] = (byte)0xff;
						iterator = true;
					}
				}
			}
		}
	}

	/**
	 * Runs up to count passes and ends early on a pass with no change; a 0x00 cell with no 0xff
	 * neighbour becomes 127.
	 */
	private static void Linerlize(byte[] map, int mh, int mw, int count) {
		final int size = 50;
		byte[] nebs = new byte[size];
		boolean iterator = true;
		while(count-- > 0 && iterator) {
			iterator = false;
			for(int i=1;i<mh-1;++i){
				for(int j=1;j<mw-1;++j) {
					int pos = i*mw+j;
					int m = map[pos];
					if( m !=  0x00) {
						continue;
					}

					int num = Neibors(map,mh,mw,i,j,1,nebs);
					boolean change = true;
					for(int k=0 ; k < num ; ++k) {
						if((nebs[k]&0xff) == 0xff) {
							change = false;
							break;
						}
					}

					if(change) {
						map[pos] = (byte)127;
						iterator = true;
					}
				}
			}
		}
	}

	/**
	 * Walks the ring of radius valid around (i, j) along its left, bottom, right and then top
	 * side, storing 8*valid cells and never the centre; (i, j) must lie at least valid cells
	 * inside the map.
	 */
	private static int  Neibors(byte[] map, int mh, int mw, int i, int j,
	                            int valid, byte[] nebs) {
		int count = 0;
		//left
		int lsJ = j - valid;
		int lsI = i - valid;
		int leJ = j + valid;
		int leI = i + valid;
		for(int id = lsI; id < leI ; ++id){
			nebs[count] = map[id*mw+lsJ];
			++count;
		}
		//bottom
		for(int jd = lsJ; jd < leJ ; ++jd){
			nebs[count] = map[leI*mw+jd];
			++count;
		}

		//right
		for(int id = leI; id > lsI ; --id){
			nebs[count] = map[id*mw+leJ];
			++count;
		}

		//top
		for(int jd = leJ; jd > lsJ ; --jd){
			nebs[count] = map[lsI*mw+jd];
			++count;
		}

		return count;
	}

}
