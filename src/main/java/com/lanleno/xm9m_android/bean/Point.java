/*
 * Holds a label point's position as two integer coordinates.
 */
package com.lanleno.xm9m_android.bean;

/**
 * 标签点的位置
 */
public class Point {
    private int x;// 横坐标
    private int y;// 纵坐标

    /**
     * Leaves both coordinates at 0, so an unset point and one at the origin look the same.
     */
    public Point() {
    }

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    @Override
    public String toString() {
        return "Point{" +
                "x=" + x +
                ", y=" + y +
                '}';
    }
}
