#!/usr/bin/env python3
"""STAND-IN for the SDK's server (the maker's server is not rebuilt here).

Usage: sdk_server.py PORT GAMES_CONF
Listens on 127.0.0.1:PORT for the app's JSON POSTs:
  /init    looks the posted package_id up in GAMES_CONF (lines "package_id game_url") and answers
           code 200 with is_h5_game 1 and that URL, or is_h5_game 0 for an unknown package;
           a request without package_id answers code 400.
  /report  prints the report it got and answers code 200.
"""
import json
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer


def load_games(path):
    games = {}
    with open(path, encoding="utf-8") as f:
        for line in f:
            parts = line.split()
            if len(parts) == 2 and not line.startswith("#"):
                games[parts[0]] = parts[1]
    return games


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        body = json.loads(self.rfile.read(int(self.headers.get("Content-Length", 0))) or b"{}")
        if self.path == "/init":
            package_id = body.get("package_id", "")
            if not package_id:
                answer = {"code": 400, "msg": "package_id missing"}
            else:
                url = self.server.games.get(package_id, "")
                answer = {"code": 200, "data": {"is_h5_game": 1 if url else 0, "h5_game_url": url}}
            print("init:", package_id, "->", json.dumps(answer, ensure_ascii=False), flush=True)
        elif self.path == "/report":
            print("report:", json.dumps(body, ensure_ascii=False, sort_keys=True), flush=True)
            answer = {"code": 200}
        else:
            answer = {"code": 404, "msg": "unknown address"}
        data = json.dumps(answer).encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, *args):
        pass


if __name__ == "__main__":
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler)
    server.games = load_games(sys.argv[2])
    print("sdk server stand-in listening on 127.0.0.1:%d" % server.server_port, flush=True)
    server.serve_forever()
