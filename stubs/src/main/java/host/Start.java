// The start: one short example that does the host's part for the mod (see Host) and reads the player's input from standard input, one line at a time, printing what the player sees.
package host;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public final class Start {
    private Start() {
    }

    public static void main(String[] args) throws IOException {
        Host host = Host.get();
        System.out.println("themod carregado; jogador " + Host.PLAYER_NAME + " entrou no mundo.");
        host.newOutput().forEach(System.out::println);
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = input.readLine()) != null) {
            if (line.isBlank()) {
                continue;
            }
            System.out.println("> " + line);
            host.run(line).forEach(System.out::println);
        }
    }
}
