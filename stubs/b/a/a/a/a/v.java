// Stand-in for the VR SDK's viewport (an obfuscated device SDK class); only passed to the renderer.
package b.a.a.a.a;

public class v {
}
