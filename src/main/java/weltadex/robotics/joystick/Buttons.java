/*
 * Holds the codes one pad sends. The four button codes are fixed when the object is built, and the
 * eight direction strings, one per compass point, are set afterwards through setters. Callers read
 * every value back through the getters, and nothing here checks or converts the values.
 */
package weltadex.robotics.joystick;

/**
 * The codes a pad sends: one per button and one character per joystick direction.
 */
public class Buttons {
    private final int circle, triangle, cross, square;
    /**
     * Each direction is null until its setter runs, so a getter called first returns null.
     */
    private String e, w, n, s, ne, nw, se, sw;

    public Buttons(int circle, int triangle, int cross, int square) {
        this.circle = circle;
        this.triangle = triangle;
        this.cross = cross;
        this.square = square;
    }

    public int getCircle() { return circle; }
    public int getTriangle() { return triangle; }
    public int getCross() { return cross; }
    public int getSquare() { return square; }

    public String getE() { return e; }
    public String getW() { return w; }
    public String getN() { return n; }
    public String getS() { return s; }
    public String getNE() { return ne; }
    public String getNW() { return nw; }
    public String getSE() { return se; }
    public String getSW() { return sw; }

    public void setE(String e) { this.e = e; }
    public void setW(String w) { this.w = w; }
    public void setN(String n) { this.n = n; }
    public void setS(String s) { this.s = s; }
    public void setNE(String ne) { this.ne = ne; }
    public void setNW(String nw) { this.nw = nw; }
    public void setSE(String se) { this.se = se; }
    public void setSW(String sw) { this.sw = sw; }
}
