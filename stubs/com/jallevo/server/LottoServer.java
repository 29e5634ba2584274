// Stand-in for the lotto server https://lotto-server.example: on 127.0.0.1, from stubs/server-data.txt,
// it serves draws, data information and affiliates in a language (else English), and records tokens.
package com.jallevo.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class LottoServer {
    public final List<String> tokens=new Vector<>();
    public final String url;
    final List<String> data;

    public LottoServer() throws IOException {
        data=Files.readAllLines(Paths.get("stubs/server-data.txt"));
        HttpServer server=HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),0),0);
        server.createContext("/",this::answer);
        server.start();
        url="http://127.0.0.1:"+server.getAddress().getPort();
    }

    List<String> lines(String kind, String language) {
        List<String> found=new ArrayList<>();
        for (String line : data) if (line.startsWith(kind+","+language+",")) found.add(line.substring(kind.length()+language.length()+2));
        return found.isEmpty() && !language.equals("en") ? lines(kind,"en") : found;
    }

    void answer(HttpExchange exchange) throws IOException {
        String path=exchange.getRequestURI().getPath(), query=exchange.getRequestURI().getQuery();
        String value=String.valueOf(query).replaceAll(".*=",""), body="";
        List<String> draws=lines("draw","all");
        if (path.equals("/token")) tokens.add(new String(exchange.getRequestBody().readAllBytes(),"UTF-8"));
        else if (path.equals("/draws")) {
            for (String draw : draws) if (Integer.parseInt(draw.split(",")[0])>Integer.parseInt(value)) body+=draw+"\n";
        } else if (path.equals("/affiliates")) body=String.join("\n",lines("affiliate",value));
        else if (path.equals("/info")) {
            String[] newest=draws.get(draws.size()-1).split(",");
            body=MessageFormat.format(lines("info",value).get(0),draws.size(),newest[0],newest[1]);
        }
        byte[] answer=body.getBytes("UTF-8");
        exchange.sendResponseHeaders(200,answer.length);
        exchange.getResponseBody().write(answer);
        exchange.close();
    }
}
