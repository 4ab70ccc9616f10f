// Stand-in for the server that Calculate talks to on port 5005 (server.example), which
// can't be had here. Start it with: java stubs/QuadraticServer.java
// For each connection it reads A, B and C, one a line, writes back the real roots of
// A*x^2 + B*x + C = 0, one a line, and closes.
import java.io.IOException;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Scanner;

public class QuadraticServer {
    public static void main(String[] args) throws IOException {
        try (ServerSocket server = new ServerSocket(5005)) {
            while (true) {
                try (Socket client = server.accept();
                     Scanner in = new Scanner(client.getInputStream());
                     PrintWriter out = new PrintWriter(client.getOutputStream(), true)) {
                    double a = Double.parseDouble(in.nextLine());
                    double b = Double.parseDouble(in.nextLine());
                    double c = Double.parseDouble(in.nextLine());
                    roots(a, b, c).forEach(out::println);
                } catch (IOException | RuntimeException e) {
                    System.out.println("Bad request: " + e);
                }
            }
        }
    }

    static List<String> roots(double a, double b, double c) {
        if (a == 0) {
            return List.of("A is 0: not a quadratic equation");
        }
        double discriminant = b * b - 4 * a * c;
        if (discriminant < 0) {
            return List.of("No real roots");
        }
        if (discriminant == 0) {
            return List.of("Double root: x = " + (-b / (2 * a) + 0.0));
        }
        double root = Math.sqrt(discriminant);
        return List.of("Root 1: x = " + (-b + root) / (2 * a), "Root 2: x = " + (-b - root) / (2 * a));
    }
}
