package com.PrilaLor;

import android.graphics.Bitmap;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

/** A laser map as the cloud sends it (Gson). */
public class SweepMap {
    private int mapId;
    private int autoAreaId;
    private String map;
    private int base64_len;
    private int lz4_len;
    private int width;
    private int height;
    private float resolution;
    private float x_min;
    private float y_min;
    private ArrayList<SweepArea> area;
    private List<AutoAreaValueBean> autoAreaValue;
    private int[][] posArray;
    private List<Integer> chargeHandlePos;
    private float chargeHandlePhi;

    private transient Point chargeHandlePoint;
    private transient ArrayList<Integer> houseCleanIds = new ArrayList<>();
    private transient BitmapColorBean bitmapColorBean;
    private transient Bitmap bitmap;
    private transient Bitmap mBitmapSelHouse;

    /** The charger point from chargeHandlePos, or null when the map has none. */
    public void setChargeHandlePoint() {
        if (chargeHandlePos != null && chargeHandlePos.size() >= 2) {
            chargeHandlePoint = new Point(chargeHandlePos.get(0), chargeHandlePos.get(1));
        } else {
            chargeHandlePoint = null;
        }
    }

    public Point getChargeHandlePoint() {
        return chargeHandlePoint;
    }

    public float getChargeHandlePhi() {
        return chargeHandlePhi;
    }

    public int getMapId() {
        return mapId;
    }

    public void setMapId(int mapId) {
        this.mapId = mapId;
    }

    public int getAutoAreaId() {
        return autoAreaId;
    }

    public String getMap() {
        return map;
    }

    public void setMap(String map) {
        this.map = map;
    }

    public int getBase64_len() {
        return base64_len;
    }

    public int getLz4_len() {
        return lz4_len;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public float getResolution() {
        return resolution;
    }

    public float getX_min() {
        return x_min;
    }

    public float getY_min() {
        return y_min;
    }

    public ArrayList<SweepArea> getArea() {
        return area;
    }

    /** Never null. */
    public List<AutoAreaValueBean> getAutoAreaValue() {
        if (autoAreaValue == null) autoAreaValue = new ArrayList<>();
        return autoAreaValue;
    }

    /** Never null: no path gives an empty array. */
    public int[][] getPosArray() {
        return posArray == null ? new int[0][] : posArray;
    }

    public ArrayList<Integer> getHouseCleanIds() {
        return houseCleanIds;
    }

    public void setHouseCleanIds(ArrayList<Integer> houseCleanIds) {
        this.houseCleanIds = houseCleanIds;
    }

    public BitmapColorBean getBitmapColorBean() {
        if (bitmapColorBean == null) bitmapColorBean = new BitmapColorBean();
        return bitmapColorBean;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getmBitmapSelHous() {
        return mBitmapSelHouse;
    }

    public void setBitmapSelHouse(Bitmap bitmap) {
        this.mBitmapSelHouse = bitmap;
    }

    /** One room: id, name and label position (x, y in millimetres). */
    public static class AutoAreaValueBean {
        private int id;
        private String name;
        private List<Integer> pos;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<Integer> getPos() {
            return pos;
        }
    }

    /** The decoded grid (one byte per cell) and the pixel arrays MapFactory builds from it. */
    public static class BitmapColorBean {
        private byte[] bytes;
        private int[] colorArray, houseColorArray, colorDefArray, colorCheckArray, colorTypeArray;

        public byte[] getByte() {
            return bytes;
        }

        public void setByte(byte[] bytes) {
            this.bytes = bytes;
        }

        public int[] getBitmapColorArray() {
            return colorArray;
        }

        public void setBitmapColorArray(int[] a) {
            colorArray = a;
        }

        public int[] getBitmapHouseColorArray() {
            return houseColorArray;
        }

        public void setBitmapHouseColorArray(int[] a) {
            houseColorArray = a;
        }

        public int[] geBitmapColorDefArray() {
            return colorDefArray;
        }

        public void seBitmapColorDefArray(int[] a) {
            colorDefArray = a;
        }

        public int[] geBitmapColorCheckArray() {
            return colorCheckArray;
        }

        public void seBitmapColorCheckArray(int[] a) {
            colorCheckArray = a;
        }

        public int[] geBitmapColorTypeArray() {
            return colorTypeArray;
        }

        public void seBitmapColorTypeArray(int[] a) {
            colorTypeArray = a;
        }
    }
}
