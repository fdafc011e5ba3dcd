package server;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the program's server, which can't be had: it serves the files of one folder over
 * HTTP on this machine (127.0.0.1), a page or an image for each path; the query is ignored.
 * Run: java server.PageServer PORT [FOLDER], the folder being stubs/site unless given.
 */
public final class PageServer
{
	public static HttpServer start(int port, final File folder) throws IOException
	{
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", new HttpHandler()
		{
			public void handle(HttpExchange exchange) throws IOException
			{
				File file = new File(folder, exchange.getRequestURI().getPath());
				boolean found = file.isFile() && file.getCanonicalPath().startsWith(folder.getCanonicalPath());
				byte[] data = new byte[found ? (int) file.length() : 0];
				if (found)
				{
					InputStream in = new FileInputStream(file);
					for (int n = 0; n < data.length; n += in.read(data, n, data.length - n))
						;
					in.close();
				}
				exchange.sendResponseHeaders(found ? 200 : 404, found ? data.length : -1);
				OutputStream out = exchange.getResponseBody();
				out.write(data);
				out.close();
			}
		});
		http.start();
		return http;
	}

	public static void main(String[] args) throws IOException
	{
		start(Integer.parseInt(args[0]), new File(args.length > 1 ? args[1] : "stubs/site"));
		System.out.println("Serving on http://127.0.0.1:" + args[0]);
	}
}
