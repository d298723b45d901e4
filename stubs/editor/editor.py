#!/usr/bin/env python3
# A stand-in for the desktop cab editor: finds the app and sends it a community cab, for the tests.
"""Usage: editor.py APP_ADDRESS [VERSION]

1. Discovery: sends VERSION (ASCII decimal) to APP_ADDRESS:5726 from UDP port 5727 until the app
   answers there with "devicename:<D>;devicetype:<D>;os:android;". The app answers only a number
   higher than any it has answered before, so each search uses a new one (default: the time in
   seconds).
2. Transfer over TCP APP_ADDRESS:5725: "filesize:<n>;install_driver_cab_request:1", then waits for
   the app's "install\\r\\n" (sent once the user has confirmed) and only then sends the ZIP and closes.

The community cab is built from the sample cab folder of the download server's stand-in
(../cabserver/samplecab), with settings.json naming it: uid "editorcab", name "Editor cab".
Prints the app's answer and "sent <n> bytes"; exits non-zero if a step times out.
"""
import io
import json
import os
import socket
import sys
import time
import zipfile

SAMPLE = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "cabserver", "samplecab")
UID = "editorcab"


def build_cab():
    out = io.BytesIO()
    with zipfile.ZipFile(out, "w", zipfile.ZIP_DEFLATED) as z:
        for entry in sorted(os.listdir(SAMPLE)):
            with open(os.path.join(SAMPLE, entry), "rb") as f:
                data = f.read()
            if entry == "settings.json":
                settings = json.loads(data)
                settings["uid"] = UID
                settings["name"] = {"en": "Editor cab", "de": "Editor-Fuehrerstand"}
                settings["description"] = {"en": "Sent by the cab editor", "de": "Vom Editor gesendet"}
                data = json.dumps(settings).encode()
            elif entry == "index.html":
                data = data.replace(b"samplecab", UID.encode())
            z.writestr(entry, data)
        with open(os.path.join(SAMPLE, "thumb.jpg"), "rb") as f:
            z.writestr(UID + "/img/panorama/panorama.jpg", f.read())
    return out.getvalue()


def discover(app, version, timeout):
    sock = socket.socket(socket.AF_INET, socket.SOCK_DGRAM)
    sock.setsockopt(socket.SOL_SOCKET, socket.SO_REUSEADDR, 1)
    sock.bind(("0.0.0.0", 5727))
    sock.settimeout(0.5)
    end = time.time() + timeout
    try:
        while time.time() < end:
            sock.sendto(str(version).encode(), (app, 5726))
            try:
                data, peer = sock.recvfrom(1024)
            except socket.timeout:
                continue
            if peer[0] == app:
                return data.decode()
    finally:
        sock.close()
    return None


def send_cab(app, cab, timeout):
    conn = socket.create_connection((app, 5725), timeout=timeout)
    try:
        conn.sendall(("filesize:%d;install_driver_cab_request:1" % len(cab)).encode())
        answer = b""
        while not answer.endswith(b"install\r\n"):
            chunk = conn.recv(64)
            if not chunk:
                return False
            answer += chunk
        conn.sendall(cab)
    finally:
        conn.close()
    return True


def main():
    if len(sys.argv) < 2:
        sys.exit(__doc__)
    app = sys.argv[1]
    version = int(sys.argv[2]) if len(sys.argv) > 2 else int(time.time())
    answer = discover(app, version, 20)
    if answer is None:
        sys.exit("editor: no answer to discovery from " + app)
    print("editor: found " + answer, flush=True)
    cab = build_cab()
    if not send_cab(app, cab, 30):
        sys.exit("editor: the app closed the connection without asking for the cab")
    print("editor: sent %d bytes" % len(cab), flush=True)


if __name__ == "__main__":
    main()
