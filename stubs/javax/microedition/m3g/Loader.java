package javax.microedition.m3g;

/** Stand-in for the JSR-184 class of this name: it draws nothing, it keeps what it is given. */
public class Loader {
    // The placeholder model form: a byte count of root meshes, then three bytes a mesh: its userID, its
    // submesh count, and 1 if it is textured (2-component texcoords set 0, a Texture2D in unit 0) else 0.
    // Every submesh gets an Appearance with a Material and a PolygonMode.
    public static Object3D[] load(byte[] data, int offset) throws java.io.IOException {
        Object3D[] objects = new Object3D[data[offset]];
        for (int i = 0; i < objects.length; i++) {
            int at = offset + 1 + i * 3;
            boolean textured = data[at + 2] == 1;
            VertexBuffer vertices = new VertexBuffer();
            if (textured) vertices.setTexCoords(0, new VertexArray(0, 2, 1), 1, null);
            Appearance[] appearances = new Appearance[data[at + 1]];
            for (int k = 0; k < appearances.length; k++) {
                appearances[k] = new Appearance();
                appearances[k].setMaterial(new Material());
                appearances[k].setPolygonMode(new PolygonMode());
                if (textured) appearances[k].setTexture(0, new Texture2D(null));
            }
            objects[i] = new Mesh(vertices, appearances);
            objects[i].userID = data[at];
        }
        return objects;
    }
}
