package com.PrilaLor;

import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/** One area of a laser map (room, zone, no-go zone, virtual wall, spot marker). */
public class SweepArea {
    private long id;
    private String name;
    private String active;
    private String mode;
    private String tag;
    private String forbidType;
    private List<List<Integer>> vertexs;

    private transient ArrayList<Point> pointArrayList = new ArrayList<>();
    private transient Path path;
    private transient boolean fourPointArea = true;
    private transient boolean fromUserAdd;
    private transient boolean visible = true;
    private transient Point virtualLinePoint0, virtualLinePoint1;
    private transient ArrayList<Point> virtualTouchPointArrayList;
    private transient int virtualTouchPointIndexEnd;

    /** Screen points from the vertexs; a virtual wall (two vertexs) becomes a 3 px thin four-point strip. */
    public void vertexsToPointArrayList(SweepMap map, float scale, PointF origin) {
        ArrayList<Point> points = new ArrayList<>();
        for (List<Integer> v : getVertexs()) {
            if (v == null || v.size() < 2) continue;
            points.add(CoordinateConversionUtil.pointToPixel(new Point(v.get(0), v.get(1)), map, scale, origin));
        }
        if (points.size() == 2) {
            Point p0 = points.get(0), p1 = points.get(1);
            virtualLinePoint0 = p0;
            virtualLinePoint1 = p1;
            points.add(new Point(p1.x, p1.y + 3));
            points.add(new Point(p0.x, p0.y + 3));
        }
        pointArrayList = points;
        Path p = new Path();
        for (int i = 0; i < points.size(); i++) {
            if (i == 0) p.moveTo(points.get(i).x, points.get(i).y);
            else p.lineTo(points.get(i).x, points.get(i).y);
        }
        if (!points.isEmpty()) p.close();
        path = p;
    }

    /** Vertexs (map millimetres) from the screen points. */
    public void pointArrayListToVertexs(SweepMap map, float scale, PointF origin) {
        vertexs = toVertexs(pointArrayList, pointArrayList.size(), map, scale, origin);
    }

    /** A virtual wall keeps only its two ends (points 0 and 1) as vertexs. */
    public void pointArrayListToVirtualLineVertexs(SweepMap map, float scale, PointF origin) {
        vertexs = toVertexs(pointArrayList, Math.min(2, pointArrayList.size()), map, scale, origin);
    }

    private static List<List<Integer>> toVertexs(List<Point> points, int n, SweepMap map, float scale, PointF origin) {
        List<List<Integer>> out = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            Point p = CoordinateConversionUtil.pixelToPoint(points.get(i), map, scale, origin);
            List<Integer> v = new ArrayList<>();
            v.add(p.x);
            v.add(p.y);
            out.add(v);
        }
        return out;
    }

    /** The vertexs as [[x, y], ...] for the device. */
    public JSONArray getVertexsJsonArray() {
        JSONArray a = new JSONArray();
        for (List<Integer> v : getVertexs()) {
            JSONArray p = new JSONArray();
            for (Integer n : v) p.put(n);
            a.put(p);
        }
        return a;
    }

    /** An area can be drawn when it has at least two vertexs of two numbers each. */
    public boolean isCheckOK() {
        if (getVertexs().size() < 2) return false;
        for (List<Integer> v : vertexs) {
            if (v == null || v.size() < 2) return false;
        }
        return true;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getForbidType() {
        return forbidType;
    }

    public void setForbidType(String forbidType) {
        this.forbidType = forbidType;
    }

    public List<List<Integer>> getVertexs() {
        if (vertexs == null) vertexs = new ArrayList<>();
        return vertexs;
    }

    public void setVertexs(List<List<Integer>> vertexs) {
        this.vertexs = vertexs;
    }

    public ArrayList<Point> getPointArrayList() {
        if (pointArrayList == null) pointArrayList = new ArrayList<>();
        return pointArrayList;
    }

    public void setPointArrayList(ArrayList<Point> pointArrayList) {
        this.pointArrayList = pointArrayList;
    }

    public Path getPath() {
        return path;
    }

    public void setPath(Path path) {
        this.path = path;
    }

    public boolean isFourPointArea() {
        return fourPointArea;
    }

    public void setFourPointArea(boolean fourPointArea) {
        this.fourPointArea = fourPointArea;
    }

    public boolean isFromUserAdd() {
        return fromUserAdd;
    }

    public void setFromUserAdd(boolean fromUserAdd) {
        this.fromUserAdd = fromUserAdd;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public Point getVirtualLinePoint0() {
        return virtualLinePoint0;
    }

    public void setVirtualLinePoint0(Point p) {
        this.virtualLinePoint0 = p;
    }

    public Point getVirtualLinePoint1() {
        return virtualLinePoint1;
    }

    public void setVirtualLinePoint1(Point p) {
        this.virtualLinePoint1 = p;
    }

    public ArrayList<Point> getVirtualTouchPointArrayList() {
        return virtualTouchPointArrayList;
    }

    public void setVirtualTouchPointArrayList(ArrayList<Point> list) {
        this.virtualTouchPointArrayList = list;
    }

    public int getVirtualTouchPointIndexEnd() {
        return virtualTouchPointIndexEnd;
    }

    public void setVirtualTouchPointIndexEnd(int index) {
        this.virtualTouchPointIndexEnd = index;
    }
}
