/*
 * The device stand-in's command line: launches the app on Device and runs the commands of the
 * file named by -Ddevice.commands as they are written to it, up to the end mark that
 * ./run-app.sh adds, printing the screen after each. Run by ./run-app.sh.
 *   tap <text|id|id/index...>   type <field|"hint"> <text>   enter   back   grant   deny   wait   screen
 *   scan <text>   location <lat> <lng>   contact <name> <number>   pick [#rrggbb]   push key=value ...
 *   notification [text]   page   pull   shot <file.png>   launch   restart
 */
package device;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceRun {

    /** The line that ./run-app.sh writes after the last command. */
    private static final String END = "\u0004";

    @Test
    public void run() throws Exception {
        String file = System.getProperty("device.commands", "");
        InputStream in = file.isEmpty() ? new java.io.ByteArrayInputStream((END + "\n").getBytes()) : new FileInputStream(file);
        Device device = new Device();
        device.connect();
        device.launch();
        // the commands given by now (all of a file's) say whether the run answers the start's asks itself
        List<String> given = new ArrayList<>();
        while (in.available() > 0 && !given.contains(END)) {
            given.add(next(in));
        }
        boolean asks = given.stream().anyMatch(c -> c.trim().equals("deny") || c.trim().equals("grant"));
        if (!asks) {
            while (device.permissionAsked()) {
                device.permissions(true);
            }
        }
        System.out.println(device.screen());
        for (int i = 0; ; i++) {
            String line = i < given.size() ? given.get(i) : next(in);
            if (line.equals(END)) {
                break;
            }
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                run(device, line);
            } catch (RuntimeException e) {
                System.out.println("! " + e);
            }
            System.out.println(device.screen());
        }
        in.close();
        device.disconnect();
    }

    /** The next line of the commands file, waiting for it to be written. */
    private static String next(InputStream in) throws IOException, InterruptedException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != '\n'; b = in.read()) {
            if (b < 0) {
                Thread.sleep(100);
            } else {
                line.write(b);
            }
        }
        return line.toString("UTF-8");
    }

    private static void run(Device device, String line) throws Exception {
        String verb = line.split("\\s+", 2)[0];
        String rest = line.substring(verb.length()).trim();
        switch (verb) {
            case "tap":
                device.tap(rest);
                break;
            case "type": {
                String field;
                if (rest.startsWith("\"")) {
                    field = rest.substring(1, rest.indexOf('"', 1));
                    rest = rest.substring(rest.indexOf('"', 1) + 1).trim();
                } else {
                    field = rest.split("\\s+", 2)[0];
                    rest = rest.substring(field.length()).trim();
                }
                device.type(field, rest);
                break;
            }
            case "enter":
                device.enter();
                break;
            case "back":
                device.back();
                break;
            case "grant":
            case "deny":
                device.permissions(verb.equals("grant"));
                break;
            case "wait":
            case "screen":
                device.settle();
                break;
            case "scan":
                device.scan(rest);
                break;
            case "location": {
                String[] at = rest.split("\\s+");
                device.location(Double.parseDouble(at[0]), Double.parseDouble(at[1]));
                break;
            }
            case "contact": {
                int space = rest.lastIndexOf(' ');
                device.contact(rest.substring(0, space).trim(), rest.substring(space + 1));
                break;
            }
            case "pick":
                device.pick(rest.isEmpty() ? "#43A047" : rest);
                break;
            case "push": {
                Bundle extras = new Bundle();
                for (String pair : rest.split("\\s+")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        extras.putString(pair.substring(0, eq), pair.substring(eq + 1).replace('_', ' '));
                    }
                }
                device.push(extras);
                break;
            }
            case "notification":
                device.openNotification(rest);
                break;
            case "launch":
                device.launch();
                break;
            case "restart":
                device.restart();
                break;
            case "page":
                device.page();
                break;
            case "pull":
                device.pull();
                break;
            case "shot":
                device.screenshot(new File(rest.isEmpty() ? "screen.png" : rest));
                System.out.println("saved " + rest);
                break;
            default:
                System.out.println("? unknown command " + verb);
        }
    }
}
