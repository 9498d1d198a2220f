// Stand-in for the LayaAir engine (not available here): script calls into the game are printed and kept.
package layaair.game.browser;

public class ConchJNI {
    public static void RunJS(String script) {
        ExportJavaFunction.receive("RunJS " + script);
    }
}
