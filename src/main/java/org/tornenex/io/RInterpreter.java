package org.tornenex.io;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;

/**
 * Runs R commands through an R process: source a script, call a function with text arguments and
 * quit. Commands are sent in order; quit waits until R has run them all and ended.
 */
public class RInterpreter {

    private Process process;

    private PrintWriter commands;

    /**
     * @param rPath the R program, or null for "R" on the path
     * @throws IOException when R cannot be started
     */
    public RInterpreter(String rPath) throws IOException {
        process = new ProcessBuilder(rPath != null ? rPath : "R", "--vanilla", "--slave").redirectErrorStream(true).start();
        commands = new PrintWriter(process.getOutputStream(), true);
        drain(process.getInputStream());
    }

    /**
     * Copies R's output to standard output.
     */
    private static void drain(final InputStream in) {
        Thread t = new Thread() {
            public void run() {
                byte[] buffer = new byte[4096];
                try {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        System.out.write(buffer, 0, n);
                    }
                } catch (IOException e) {
                }
            }
        };
        t.setDaemon(true);
        t.start();
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    public void source(File file) throws IOException {
        run("source(" + quote(file.getCanonicalPath()) + ")");
    }

    public void runMethod(String function, String[] args) throws IOException {
        StringBuilder call = new StringBuilder(function).append('(');
        for (int i = 0; i < args.length; i++) {
            call.append(i > 0 ? ", " : "").append(quote(args[i]));
        }
        run(call.append(')').toString());
    }

    /**
     * Sends the command to R.
     *
     * @throws IOException when R has stopped
     */
    private void run(String command) throws IOException {
        commands.println(command);
        if (commands.checkError() || !process.isAlive()) {
            throw new IOException("R stopped before running " + command);
        }
    }

    /**
     * Ends R and waits for it.
     */
    public void quit() throws InterruptedException {
        commands.println("q(save = \"no\")");
        commands.close();
        process.waitFor();
    }
}
