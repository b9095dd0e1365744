package com.belbenia.optical.main;

import java.util.ArrayList;

/** One batch of cleaned points of the V1 sweeper's grid map (0..255 both ways). */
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
