/*
 * Turns a JSON map payload into a grid of cell bytes and then into colored Android bitmaps, and
 * lets callers recolor rooms on those bitmaps afterwards. getMapByStream parses the JSON,
 * Base64-decodes the grid and LZ4-decompresses it; onSweepMapColor then scales the grid into five
 * parallel pixel arrays stored on the map's color bean and builds the bitmaps. The selection and
 * reset methods only rewrite those stored arrays, so they need onSweepMapColor to have run on the
 * same map first. The static scale and houseCheckColor fields are shared by all maps: each
 * onSweepMapColor call sets them, and later bitmap sizes and getHouseColor read them.
 */
package com.PrilaLor;

import android.graphics.Bitmap;
import android.util.Base64;

import com.base.LogCtrl;
import com.google.gson.Gson;

import java.util.ArrayList;

import net.jpountz.lz4.LZ4Factory;
import net.jpountz.lz4.LZ4SafeDecompressor;

public class MapFactory {
    /**
     * Pixels per grid cell along each axis; overwritten by every onSweepMapColor call that gets
     * past its empty-grid check, and read by the other bitmap builders to size their bitmaps.
     */
    public static int scale = 5;//地图放大的倍数
    /**
     * Selection palette from the most recent onSweepMapColor call; while it is null or empty,
     * getHouseColor returns -1.
     */
    private static int[] houseCheckColor;//房间选中颜色

    /**
     * 把字符串转换为map数据
     */
    public static SweepMap getMapByStream(final String result) {
        // Gson yields null for a null or empty string, and that null is passed straight back to
        // the caller.
        SweepMap map = new Gson().fromJson(result, SweepMap.class);
        if (null == map) {                                                       //map对象为空
            return map;
        }

        // Each failed check below returns the parsed map without setting its grid bytes, and any
        // exception is printed and the map is still returned.
        try {
            //判断base64的长度与规定的长度是否一致
            if (map.getMap().length() != map.getBase64_len()) {
                return map;
            }
            // Swapping each space for '+' keeps the length checked above unchanged and leaves only
            // Base64 alphabet characters for the decoder.
            map.setMap(map.getMap().replace(" ", "+"));
            //根据base64解码成原始的数组
            byte[] decode = Base64.decode(map.getMap(), Base64.DEFAULT);
            if (decode.length != map.getLz4_len()) {//原map的数组长度
                return map;
            }
            final LZ4SafeDecompressor decompressor = LZ4Factory.fastestInstance().safeDecompressor();
            int width = map.getWidth();
            int height = map.getHeight();
            // The product is widened to long so that, e.g., 50000 x 50000 does not wrap around
            // before it is compared with Integer.MAX_VALUE.
            long gridSize = (long) width * height;
            //LZ4每个压缩字节最多展开为255个字节
            if (width <= 0 || height <= 0 || gridSize > Integer.MAX_VALUE
                    || gridSize > (long) decode.length * 255) {
                return map;
            }
            // The decompressed data must fill exactly one byte per cell, in rows of width bytes.
            byte[] dest = new byte[width * height];//最后解码的数组
            int decompress = decompressor.decompress(decode, 0, decode.length, dest, 0);
            // A decompression that yields fewer bytes than there are cells returns null rather
            // than the map, unlike the earlier checks.
            if (dest.length != decompress) {
                return null;
            }
            map.getBitmapColorBean().setByte(dest);//保存原始的数组
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    public static SweepMap onSweepMapColor(SweepMap map, int property_defaultColor,
                                           int property_unknownColor, int property_freeColor,
                                           int[] defHouseColor, int[] selectHouseColor, boolean isHasTest) {
        // Stored before any check, so getHouseColor uses this palette even when this call returns
        // early.
        MapFactory.houseCheckColor = selectHouseColor;
        LogCtrl.getLog();

        byte[] dest = map.getBitmapColorBean().getByte();
        if (dest == null || dest.length == 0) {
            return map;
        }
        ArrayList<SweepArea> data = map.getArea();
        ArrayList<Integer> houseIds = new ArrayList<>();
        // Collects the ids of areas whose mode is autolayer and whose id is 1 to 100; a non-empty
        // list makes the selection bitmap start with those rooms in the select palette.
        if (data != null) {
            for (SweepArea areabean : data) {
                String mode = areabean.getMode();
                Integer id = (int) areabean.getId();
                if (mode != null && mode.equals("autolayer")) {
                    if (id > 0 && id < 101) {
                        houseIds.add(id);
                    }
                }
            }
        }
        map.setHouseCleanIds(houseIds);
        int height = map.getHeight();
        int width = map.getWidth();

        // With isHasTest the scale shrinks as the grid grows: 80 x 80 = 6400 cells falls in the
        // 6000 to 7000 band, gets scale 6 and so a 480 x 480 bitmap; without it there is one pixel
        // per cell.
        if (isHasTest) {
            int size = height * width;
            if (size > 7000) {
                scale = 5;
            } else if (6000 < size && size <= 7000) {
                scale = 6;
            } else if (5000 < size && size <= 6000) {
                scale = 7;
            } else if (4000 < size && size <= 5000) {
                scale = 8;
            } else if (size <= 4000) {
                scale = 10;
            }
        } else {
            scale = 1;
        }

        // Returns early when the dimensions disagree with the byte count or when the scaled pixel
        // count would not fit in an int.
        if (width <= 0 || height <= 0 || (long) width * height != dest.length
                || (long) dest.length * scale * scale > Integer.MAX_VALUE) {
            return map;
        }

        // Five parallel arrays of the same size hold displayed colors, raw cell types, default
        // colors, selected colors and the room-selection image; the selection methods later
        // compare and copy between them pixel by pixel.
        int[] bitmapColorArray = new int[dest.length * scale * scale];//最后显示的图片
        int[] bitmapColorTypeArray = new int[dest.length * scale * scale];
        int[] bitmapColorDefArray = new int[dest.length * scale * scale];
        int[] bitmapColorCheckArray = new int[dest.length * scale * scale];
        int[] bitmapHouseColorArray = new int[dest.length * scale * scale];
        //地图行自下而上翻转，每个格子放大为 scale x scale 个像素
        for (int y = 0; y < height * scale; y++) {
            for (int x = 0; x < width * scale; x++) {
                // Rows are read bottom-up and each cell is repeated scale times per axis: with
                // height 3, width 4 and scale 2, pixel (x 3, y 0) reads grid row 2, column 1, and
                // is written at posArray 3.
                int type = dest[(height - 1 - y / scale) * width + x / scale];
                int posArray = y * width * scale + x;
                // Positive types other than 127 are room ids; type 127, zero and negative types
                // each get one fixed color in every array.
                if (type > 0) {
                    if (type == 127) {
                        bitmapColorArray[posArray] = property_defaultColor;
                        bitmapColorTypeArray[posArray] = type;
                        bitmapColorDefArray[posArray] = property_defaultColor;
                        bitmapColorCheckArray[posArray] = property_defaultColor;
                        bitmapHouseColorArray[posArray] = property_defaultColor;
                    } else {
                        // Room colors cycle through the palette, so with 5 colors type 7 uses
                        // index (7-1)%5 = 1; both palettes are indexed the same way, so
                        // defHouseColor must be at least as long as selectHouseColor.
                        int rundomId = (type - 1) % selectHouseColor.length;

                        if (houseIds.size() > 0) {
                            if (houseIds.contains(type)) {
                                bitmapHouseColorArray[posArray] = selectHouseColor[rundomId];
                            } else {
                                bitmapHouseColorArray[posArray] = defHouseColor[rundomId];
                            }
                        } else {
                            bitmapHouseColorArray[posArray] = defHouseColor[rundomId];
                        }
                        bitmapColorArray[posArray] = defHouseColor[rundomId];
                        bitmapColorTypeArray[posArray] = type;
                        bitmapColorDefArray[posArray] = defHouseColor[rundomId];
                        bitmapColorCheckArray[posArray] = selectHouseColor[rundomId];
                    }
                } else if (type == 0) {//剩余空间的颜色
                    bitmapColorArray[posArray] = property_unknownColor;
                    bitmapHouseColorArray[posArray] = property_unknownColor;
                    bitmapColorTypeArray[posArray] = type;
                    bitmapColorDefArray[posArray] = property_unknownColor;
                    bitmapColorCheckArray[posArray] = property_unknownColor;
                } else {//未知区域颜色
                    bitmapColorArray[posArray] = property_freeColor;
                    bitmapHouseColorArray[posArray] = property_freeColor;
                    bitmapColorTypeArray[posArray] = type;
                    bitmapColorDefArray[posArray] = property_freeColor;
                    bitmapColorCheckArray[posArray] = property_freeColor;
                }
            }
        }
        //设置地图背景颜色
        map.getBitmapColorBean().setBitmapColorArray(bitmapColorArray);
        map.getBitmapColorBean().setBitmapHouseColorArray(bitmapHouseColorArray);
        map.getBitmapColorBean().seBitmapColorDefArray(bitmapColorDefArray);
        map.getBitmapColorBean().seBitmapColorCheckArray(bitmapColorCheckArray);
        map.getBitmapColorBean().seBitmapColorTypeArray(bitmapColorTypeArray);

        // The main bitmap always shows default room colors; when no autolayer ids exist, the same
        // bitmap object also serves as the selection bitmap.
        Bitmap bitmap = Bitmap.createBitmap(bitmapColorArray, width * scale, height * scale,
                Bitmap.Config.ARGB_8888);

        //房间ID点击变色图片
        if (houseIds.size() == 0) {
            map.setBitmapSelHouse(bitmap);
        } else {
            map.setBitmapSelHouse(Bitmap.createBitmap(bitmapHouseColorArray, width * scale,
                    height * scale, Bitmap.Config.ARGB_8888));
        }
        map.setBitmap(bitmap);

        return map;
    }

    /**
     * 获取房间户型
     */
    public static int getHouseId(SweepMap map, int x, int y) {
        int houseId = -1;
        byte[] dest = map.getBitmapColorBean().getByte();
        // Flips y the same way rendering does, so x and y are grid cell coordinates counted from
        // the bottom row: height 10, width 20, x 3 and y 0 give index 9*20+3 = 183; an index
        // outside the range accepted by the check gives -1.
        int gridPos = (map.getHeight() - 1 - y) * map.getWidth() + x;
        if (gridPos > 0 && gridPos < dest.length) {
            houseId = dest[gridPos];
        }
        return houseId;
    }

    public static int getHouseColor(int houseId) {
        if (houseCheckColor != null&&houseCheckColor.length>0){
            // Uses the same (houseId - 1) modulo mapping as onSweepMapColor, so it returns the
            // selected color drawn for that room.
            return houseCheckColor[(houseId - 1) % houseCheckColor.length];
        }
        return -1;
    }

    /**
     * 房间恢复默认颜色
     */
    public static SweepMap setSweepMapDefColor(SweepMap map) {
        if (map == null) {
            return map;
        }
        byte[] dest = map.getBitmapColorBean().getByte();
        if (dest == null || dest.length == 0) {
            return map;
        }

        // Copies the default color into both the displayed and room-selection arrays for every
        // pixel, which clears all selections; the bitmap is sized with the shared scale, so that
        // scale must match the one these arrays were built with.
        int[] bitmapColorArray = map.getBitmapColorBean().getBitmapColorArray();
        int[] bitmapColorDefArray = map.getBitmapColorBean().geBitmapColorDefArray();
        int[] bitmapColorTypeArray = map.getBitmapColorBean().geBitmapColorTypeArray();
        int[] bitmapHouseColorArray = map.getBitmapColorBean().getBitmapHouseColorArray();
        int i = 0;
        while (i < bitmapColorTypeArray.length) {
            bitmapColorArray[i] = bitmapColorDefArray[i];
            bitmapHouseColorArray[i] = bitmapColorDefArray[i];

            i++;
        }

        Bitmap bitmap = Bitmap.createBitmap(bitmapColorArray, map.getWidth() * scale,
                map.getHeight() * scale, Bitmap.Config.ARGB_8888);
        map.setBitmap(bitmap);
        // After a reset, both bitmap slots hold the same bitmap.
        map.setBitmapSelHouse(bitmap);

        return map;
    }

    /**
     * 多选房间的颜色
     *
     * @return 该房间是否选中
     */
    public static boolean setSweepMapChecColor(SweepMap map, int type) {
        byte[] dest = map.getBitmapColorBean().getByte();
        if (dest == null || dest.length == 0) {
            return false;
        }

        // isCheck ends up reflecting the last pixel of the room that was toggled, and it stays
        // false when no pixel has the given type.
        boolean isCheck = false;
        int[] bitmapHouseColorArray = map.getBitmapColorBean().getBitmapHouseColorArray();//最后图片
        int[] bitmapColorDefArray = map.getBitmapColorBean().geBitmapColorDefArray();
        int[] bitmapColorCheckArray = map.getBitmapColorBean().geBitmapColorCheckArray();
        int[] bitmapColorTypeArray = map.getBitmapColorBean().geBitmapColorTypeArray();

        int i = 0;
        while (i < bitmapColorTypeArray.length) {
            if (bitmapColorTypeArray[i] > 0 && bitmapColorTypeArray[i] != 127) {//房间颜色
                if (bitmapColorTypeArray[i] == type) {
                    // Each pixel of the room flips between its select and default colors, and a
                    // pixel matching neither is left as it is; when a room's two palette entries
                    // are equal, the first branch always wins and the pixel counts as unselected.
                    if (bitmapHouseColorArray[i] == bitmapColorCheckArray[i]) {
                        bitmapHouseColorArray[i] = bitmapColorDefArray[i];
                        isCheck = false;
                    } else if (bitmapHouseColorArray[i] == bitmapColorDefArray[i]) {
                        bitmapHouseColorArray[i] = bitmapColorCheckArray[i];
                        isCheck = true;
                    }
                }
            }
            i++;
        }

        Bitmap bitmap = Bitmap.createBitmap(bitmapHouseColorArray, map.getWidth() * scale,
                map.getHeight() * scale, Bitmap.Config.ARGB_8888);
        map.setBitmapSelHouse(bitmap);

        return isCheck;
    }

    /**
     * 单选房间的颜色
     */
    public static boolean setSweepMapCheckOneColor(SweepMap map, int type) {
        byte[] dest = map.getBitmapColorBean().getByte();
        if (dest == null || dest.length == 0) {
            return false;
        }

        boolean isCheck = false;
        int[] bitmapHouseColorArray = map.getBitmapColorBean().getBitmapHouseColorArray();
        int[] bitmapColorDefArray = map.getBitmapColorBean().geBitmapColorDefArray();
        int[] bitmapColorCheckArray = map.getBitmapColorBean().geBitmapColorCheckArray();
        int[] bitmapColorTypeArray = map.getBitmapColorBean().geBitmapColorTypeArray();

        int i = 0;
        while (i < bitmapColorTypeArray.length) {
            // Single selection turns the given room's pixels to their select color, or keeps them
            // selected, and sets every other room pixel back to default; non-room pixels are
            // untouched, and true is returned once any pixel of the room is found in either color.
            if (bitmapColorTypeArray[i] > 0 && bitmapColorTypeArray[i] != 127) {
                if (bitmapColorTypeArray[i] == type) {
                    if (bitmapHouseColorArray[i] == bitmapColorCheckArray[i]) {
                        isCheck = true;
                    } else if (bitmapHouseColorArray[i] == bitmapColorDefArray[i]) {
                        bitmapHouseColorArray[i] = bitmapColorCheckArray[i];
                        isCheck = true;
                    }
                } else {
                    bitmapHouseColorArray[i] = bitmapColorDefArray[i];
                }
            }

            i++;
        }

        // Sized with the shared scale, like the other rebuilt bitmaps, so it matches only arrays
        // built at that scale.
        Bitmap bitmap = Bitmap.createBitmap(bitmapHouseColorArray, map.getWidth() * scale,
                map.getHeight() * scale, Bitmap.Config.ARGB_8888);
        map.setBitmapSelHouse(bitmap);

        return isCheck;
    }
}
