# Stand-in for the chat server: unpin only (POST chatlinkid, mids, oper "13"), keeping each
# chat's unpinned msgids in memory. Run: python3 stubs/chat_server.py
import json
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qsl

unpinned = {}


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        form = dict(parse_qsl(self.rfile.read(int(self.headers["Content-Length"])).decode()))
        chat, ids = form.get("chatlinkid", ""), form.get("mids", "").split(",")
        done = unpinned.setdefault(chat, set())
        error = "不支持的操作" if form.get("oper") != "13" else "消息已取消置顶" if done & set(ids) else None
        if not error:
            done.update(ids)
        answer = {"ok": False, "msg": error} if error else {"ok": True, "data": str(len(ids))}
        self.send_response(200)
        self.end_headers()
        self.wfile.write(json.dumps(answer).encode())


server = HTTPServer(("localhost", 8086), Handler)
print("ready", flush=True)
server.serve_forever()
