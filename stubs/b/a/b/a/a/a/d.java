// Stand-in for the VR SDK's 3D vector (an obfuscated device SDK class): x, y, z.
package b.a.b.a.a.a;

public class d {
    public double a, b, c;

    public d(double x, double y, double z) {
        a = x;
        b = y;
        c = z;
    }
}
