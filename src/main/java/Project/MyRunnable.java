package Project;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Connection to the wifi button remote. run connects to remote.host:remote.port (default
 * localhost:5000) and adds every line the remote sends ("l", "r" or "m") to commands until the
 * connection ends. A failure is printed and ends the thread; the screens keep their own buttons.
 */
public class MyRunnable implements Runnable {

	List<String> commands = Collections.synchronizedList(new ArrayList<String>());

	@Override
	public void run() {
		String host = System.getProperty("remote.host", "localhost");
		int port = Integer.parseInt(System.getProperty("remote.port", "5000"));
		try {
			Socket socket = new Socket(host, port);
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			String line;
			while((line = bufferedReader.readLine()) != null) {
				commands.add(line);
			}
			socket.close();
		} catch(IOException e) {
			e.printStackTrace();
			System.out.println("Unable to connect to the remote at " + host + ":" + port);
		}
	}

	/**
	 * A copy of the commands read so far, taken while the reading thread is kept out.
	 */
	public ArrayList<String> outputArray() {
		return new ArrayList<String>(commands);
	}
}
