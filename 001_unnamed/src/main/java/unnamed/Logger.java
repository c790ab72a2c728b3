/*
 * Prints messages to standard output indented four spaces per open block; enterBlock prints before
 * deepening and exitBlock shallows before printing, so pair them.
 */
package unnamed;

public final class Logger {

    private static int depth = 0;
    private static String indent = "    ";

    public static void enterBlock(String message) {
        printLine(message);
        depth++;
    }

    public static void exitBlock(String message) {
        depth--;
        printLine(message);
    }

    public static void printLine(String message) {
        for(int i = 0; i < depth; i++) {
            System.out.print(indent);
        }
        System.out.println(message);
    }

}
