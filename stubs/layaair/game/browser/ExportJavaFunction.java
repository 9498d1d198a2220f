// Stand-in for the LayaAir engine (not available here): what the game's script would receive is printed and kept.
package layaair.game.browser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ExportJavaFunction {
    /** Everything the script received, oldest first: "RunJS <script>" or "<Class>.<method> <- <value>". */
    public static final List<String> received = Collections.synchronizedList(new ArrayList<>());

    public static void CallBackToJS(Class<?> cls, String method, Object value) {
        receive(cls.getSimpleName() + "." + method + " <- " + value);
    }

    static void receive(String line) {
        System.out.println("script <- " + line);
        received.add(line);
    }
}
