/*
 * Stand-in for the wifi button remote (a device), not the remote's own code. It listens on a port
 * (default 5000), takes any number of connections and sends each line typed on standard input to
 * every connection: type l, r or m and press Enter for Left, Right or Confirm.
 * Run: java stubs/RemoteButtons.java [port]
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class RemoteButtons {

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 5000;
		ServerSocket server = new ServerSocket(port);
		List<PrintWriter> connections = new ArrayList<PrintWriter>();
		System.out.println("Remote listening on port " + port);
		Thread accepting = new Thread(() -> {
			try {
				while(true) {
					Socket socket = server.accept();
					synchronized(connections) {
						connections.add(new PrintWriter(socket.getOutputStream(), true));
					}
					System.out.println("Connected: " + socket.getRemoteSocketAddress());
				}
			} catch(IOException e) {
				e.printStackTrace();
			}
		});
		accepting.setDaemon(true);
		accepting.start();
		BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while((line = input.readLine()) != null) {
			synchronized(connections) {
				for(PrintWriter connection : connections) {
					connection.println(line);
				}
			}
		}
		server.close();
	}
}
