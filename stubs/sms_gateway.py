#!/usr/bin/env python3
"""Stand-in for the SMS gateway that Send posts to: a small HTTP server, not the real gateway.

It listens on the host and port of ADDRESS in src/main/resources/sgip.properties, takes the JSON
body Send posts, checks privateKey against the MD5 hex of mobile + KEY, prints each message it
accepts and answers with the count of numbers accepted, or -2 when the signature does not match.
Start it with: python3 stubs/sms_gateway.py
"""
import hashlib
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import urlsplit

SETTINGS = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "src", "main", "resources", "sgip.properties")


def read_settings(path):
    settings = {}
    with open(path, encoding="gbk") as f:
        for line in f:
            line = line.strip()
            if line and not line.startswith(("#", "!")) and "=" in line:
                name, value = line.split("=", 1)
                settings[name.strip()] = value.strip()
    return settings


class Gateway(BaseHTTPRequestHandler):
    key = ""

    def do_POST(self):
        msg = json.loads(self.rfile.read(int(self.headers.get("Content-Length", 0))).decode("utf-8"))
        mobile = msg.get("mobile") or ""
        expected = hashlib.md5((mobile + self.key).encode("utf-8")).hexdigest()
        if (msg.get("privateKey") or "").lower() != expected:
            print("refused %s: privateKey does not match" % mobile, flush=True)
            answer = -2
        else:
            numbers = [n for n in mobile.split(",") if n]
            for number in numbers:
                print("to %s service %s serial %s: %s" % (number, msg.get("serviceIdUser"),
                                                          msg.get("addSerial"), msg.get("smsContent")), flush=True)
            answer = len(numbers)
        body = str(answer).encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", "text/plain")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


def main():
    settings = read_settings(SETTINGS)
    address = urlsplit(settings["ADDRESS"])
    Gateway.key = settings.get("KEY", "")
    sys.stdout.reconfigure(encoding="utf-8")
    server = HTTPServer((address.hostname, address.port or 80), Gateway)
    print("SMS gateway stand-in listening at %s" % settings["ADDRESS"], flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
