package com.belbenia.optical.main;

import java.util.ArrayList;

/**
 * One batch of cleaned points of the V1 sweeper's grid map (0..255 both ways): the cleaning run id,
 * the batch sequence, the points [x, y, t] and the centre the map view zooms to.
 */
public class MapPoint {
    public int id;
    public int seq;
    public int cencerX;
    public int cencerY;
    public ArrayList<Pot> potList = new ArrayList<>();

    public static class Pot {
        public int x;
        public int y;
        public int t;
    }
}
