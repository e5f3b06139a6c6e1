package app.signing;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/** Runs shell commands one after another in one "sh"; FileUtils falls back to Java when they fail. */
public class CommandRunner {

    public static Result runCommand(String command) {
        return runCommands(new String[]{command});
    }

    /** An empty list runs nothing and counts as failed (exit code -1). */
    public static Result runCommands(String[] commands) {
        if (commands == null || commands.length == 0) {
            return new Result(-1);
        }
        Process process = null;
        try {
            process = new ProcessBuilder("sh").redirectErrorStream(true).start();
            try (OutputStream out = process.getOutputStream()) {
                for (String command : commands) {
                    out.write((command + "\n").getBytes(StandardCharsets.UTF_8));
                }
                out.write("exit\n".getBytes(StandardCharsets.UTF_8));
            }
            InputStream in = process.getInputStream();
            byte[] buffer = new byte[4096];
            while (in.read(buffer) != -1) {
                // drain the output so the shell can end
            }
            return new Result(process.waitFor());
        } catch (IOException | InterruptedException e) {
            return new Result(-1);
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }

    public static class Result {
        public final int exitCode;

        Result(int exitCode) {
            this.exitCode = exitCode;
        }
    }
}
