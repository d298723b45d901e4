#!/usr/bin/env python3
# A stand-in for the driver's cab download server (downloads.example and server.example) for the tests.
"""Serves, under /cabs/ on both host names:

  z21_android_cabs.json   the catalogue the app reads (GlobalData.loadOnlineProducts): one free
                          cab and one paid cab
  <name>.zip              a cab archive, built at request time from the sample cab folder beside
                          this file: index.html, settings.json, thumb.jpg and presetting*.json at
                          the root, the panorama at <name>/img/panorama/panorama.jpg (where the
                          app looks for it); "samplecab" in index.html becomes the cab's name
  <name>.jpg              a cab's picture for the catalogue (server.example)

Usage: cabserver.py [port] (default 80). The test support runs it in the central's network
namespace (10.211.0.2); the app's JVM finds the host names there through stubs/hosts.
"""
import io
import json
import os
import sys
import zipfile
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

SAMPLE = os.path.join(os.path.dirname(os.path.abspath(__file__)), "samplecab")

CABS = [
    {"name": "samplecab", "fullname": "Sample cab", "product_id": "free",
     "description": {"en": "A free cab for the tests", "de": "Ein freier Fuehrerstand"},
     "url": "samplecab.zip", "version": "1.0", "api_version": 3, "image": "samplecab.jpg"},
    {"name": "paidcab", "fullname": "Paid cab", "product_id": "Paid_Cab_1",
     "description": "A cab that must be bought first",
     "url": "paidcab.zip", "version": "1.0", "api_version": 3,
     "image": "http://server.example/cabs/paidcab.jpg"},
]


def read(name):
    with open(os.path.join(SAMPLE, name), "rb") as f:
        return f.read()


def build_cab(name):
    """The archive of the cab called name, from the sample cab folder."""
    out = io.BytesIO()
    with zipfile.ZipFile(out, "w", zipfile.ZIP_DEFLATED) as z:
        for entry in sorted(os.listdir(SAMPLE)):
            data = read(entry)
            if entry == "index.html":
                data = data.replace(b"samplecab", name.encode())
            z.writestr(entry, data)
        z.writestr(name + "/img/panorama/panorama.jpg", read("thumb.jpg"))
    return out.getvalue()


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        path = self.path.split("?")[0]
        names = [cab["name"] for cab in CABS]
        body, kind = None, None
        if path == "/cabs/z21_android_cabs.json":
            body, kind = json.dumps({"products": CABS}).encode(), "application/json"
        elif path.startswith("/cabs/") and path.endswith(".zip") and path[6:-4] in names:
            body, kind = build_cab(path[6:-4]), "application/zip"
        elif path.startswith("/cabs/") and path.endswith(".jpg") and path[6:-4] in names:
            body, kind = read("thumb.jpg"), "image/jpeg"
        if body is None:
            self.send_error(404)
            return
        self.send_response(200)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def log_message(self, fmt, *args):
        sys.stderr.write("cabserver: " + (fmt % args) + "\n")


def main():
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 80
    server = ThreadingHTTPServer(("0.0.0.0", port), Handler)
    print("cabserver: listening on port %d" % port, flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
