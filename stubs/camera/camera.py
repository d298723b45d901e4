#!/usr/bin/env python3
# Stand-in for the camera loco, for tests: not the device's code. Run it in the namespace
# roco-camera[-N] (10.211.1.2; the app side is 10.211.1.1; stubs/netns.sh up makes it). Python 3,
# standard library only.
# - UDP 5152: the app's finder sends BF FF FF FF 0B; the answer is that probe, one byte and the
#   loco's name. 8F FF FF FF, then "ON" or "OFF" zero-padded to 16 bytes, starts or stops the stream.
# - The stream goes to the address that sent ON, port 5153 (the app's native receiver). Its frames
#   are picture.jpg (kept beside this file) with a JPEG comment naming the frame's number; the
#   comment's length varies, so that frames start at each of the offsets 0/256/512/768 the app
#   looks for. The frames lie one after the other, each at the next multiple of 256, cut into
#   packets of 1024 bytes followed by the packet counter and the frame id (16 bits, low byte
#   first, both from 1; a packet carries the id of the last frame that starts in it).
# - UDP 21105: with direct control the app sends its loco commands to this loco, which answers them
#   as the central does: it runs the central's stand-in (stubs/central/central.py). The WLAN
#   settings the app writes by POM are taken as the loco does: a message FF D8 <type> <length>
#   <data> FF D9 written into CV 261 on and sent by CV 257 = 1 (type 1 the network name, 2 the
#   password, 8 host mode with the length byte 1 = on, 0 = off).
# - UDP 21106: the central stand-in's control (JSON); every answer also holds "camera": name,
#   probes answered, ON and OFF taken, streaming, frames made, the last frame's comment and the
#   WLAN settings. "silent" also silences the camera (a loco switched off); "reset" stops the stream
#   and clears the camera's counters and settings and the loco's clients.
# Usage: camera.py [--name NAME] [--fps N] [-v]
import argparse
import os
import socket
import struct
import sys
import threading
import time

HERE = os.path.dirname(os.path.abspath(__file__))
sys.dont_write_bytecode = True
sys.path.insert(0, os.path.join(HERE, '..', 'central'))
import central  # noqa: E402

PROBE = bytes([0xBF, 0xFF, 0xFF, 0xFF, 0x0B])
COMMAND = bytes([0x8F, 0xFF, 0xFF, 0xFF])
FINDER_PORT, STREAM_PORT = 5152, 5153
PAYLOAD = 1024
# A loco on the WLAN answers the finder after some milliseconds, not at once: the app's finder reads
# with a receive buffer of a few bytes, which its own broadcasts fill while it still sends them.
ANSWER_DELAY = 0.2


class Camera:
    def __init__(self, name, fps):
        with open(os.path.join(HERE, 'picture.jpg'), 'rb') as f:
            self.picture = f.read()
        self.name = name
        self.period = 1.0 / fps
        self.lock = threading.Lock()
        self.silent = False
        self.streaming = False
        self.target = None
        self.reset()
        self.sock = socket.socket(socket.AF_INET, socket.SOCK_DGRAM)
        self.sock.setsockopt(socket.SOL_SOCKET, socket.SO_REUSEADDR, 1)
        self.sock.bind(('0.0.0.0', FINDER_PORT))

    def reset(self):
        with self.lock:
            self.target = None
            self.status = {'probes': 0, 'on': 0, 'off': 0, 'frames': 0, 'comment': ''}
            self.wlan = {}
            self.message = {}

    def snapshot(self):
        with self.lock:
            return dict(self.status, name=self.name, streaming=self.streaming, wlan=dict(self.wlan))

    def frame(self, number):
        """The picture with a comment segment (FF FE) naming the frame, 8 + 0..3 x 256 bytes long."""
        comment = ('frame %d' % number).encode().ljust(8 + (number % 4) * 256)
        data = self.picture[:2] + b'\xff\xfe' + struct.pack('>H', len(comment) + 2) + comment \
            + self.picture[2:]
        return data, comment.decode().strip()

    def serve(self):
        while True:
            data, peer = self.sock.recvfrom(2048)
            if central.LOG:
                print('camera <-', peer, data.hex(' '), flush=True)
            if self.silent:
                continue
            if data[:5] == PROBE:
                time.sleep(ANSWER_DELAY)
            with self.lock:
                if data[:5] == PROBE:
                    self.sock.sendto(PROBE + b'\x01' + self.name.encode(), peer)
                    self.status['probes'] += 1
                elif data[:4] == COMMAND and data[4:16].rstrip(b'\0') == b'ON':
                    self.status['on'] += 1
                    self.target = (peer[0], STREAM_PORT)
                    if not self.streaming:
                        self.streaming = True
                        threading.Thread(target=self.stream, daemon=True).start()
                elif data[:4] == COMMAND and data[4:16].rstrip(b'\0') == b'OFF':
                    self.status['off'] += 1
                    self.target = None

    def stream(self):
        out = socket.socket(socket.AF_INET, socket.SOCK_DGRAM)
        pending = bytearray()
        starts = []     # (offset in pending, number) of the frames that start in it
        counter = number = frame_id = 1
        while True:
            with self.lock:
                target = self.target
                if target is None or self.silent:
                    self.streaming = False
                    break
            data, comment = self.frame(number)
            starts.append((len(pending), number))
            pending += data
            pending += bytes(-len(pending) % 256)
            # only whole packets go out; the rest waits for the next frame
            while len(pending) >= PAYLOAD:
                while starts and starts[0][0] < PAYLOAD:
                    frame_id = starts.pop(0)[1]
                out.sendto(bytes(pending[:PAYLOAD]) + struct.pack('<HH', counter & 0xFFFF, frame_id & 0xFFFF),
                           target)
                del pending[:PAYLOAD]
                starts = [(offset - PAYLOAD, n) for offset, n in starts]
                counter += 1
            with self.lock:
                self.status['frames'] = number
                self.status['comment'] = comment
            number += 1
            time.sleep(self.period)
        out.close()

    def pom(self, cv, value):
        """A CV the app wrote by POM (the WLAN settings, see the top)."""
        with self.lock:
            if cv >= 261:
                self.message[cv - 261] = value
            elif cv == 257 and value == 1:
                m = [self.message.get(i, 0) for i in range(max(self.message, default=-1) + 1)]
                self.message = {}
                if m[:2] == [0xFF, 0xD8] and len(m) >= 4:
                    text = bytes(m[4:4 + m[3]]).decode('latin-1')
                    if m[2] == 1:
                        self.wlan['ssid'] = text
                    elif m[2] == 2:
                        self.wlan['password'] = text
                    elif m[2] == 8:
                        self.wlan['host'] = m[3] == 1


class LocoCentral(central.Central):
    """The loco's own central: the central's stand-in, with the camera's settings and control."""

    def __init__(self, camera):
        super().__init__()
        self.camera = camera

    def x_request(self, xh, d, sender, client):
        if xh == 0xE6 and d[:1] == b'\x30' and len(d) >= 6 and d[3] & 0xFC == 0xEC:
            self.camera.pom((((d[3] & 0x03) << 8) | d[4]) + 1, d[5])
        super().x_request(xh, d, sender, client)

    def control_request(self, req):
        answer = super().control_request(req)
        self.camera.silent = self.silent
        if req.get('cmd') == 'reset':
            self.clients.clear()
            self.camera.reset()
        if 'error' not in answer:
            answer['camera'] = self.camera.snapshot()
        return answer


def main():
    parser = argparse.ArgumentParser(description='Stand-in for the camera loco')
    parser.add_argument('--name', default='Camera loco')
    parser.add_argument('--fps', type=float, default=10)
    parser.add_argument('-v', action='store_true', help='log the central part\'s traffic')
    args = parser.parse_args()
    central.LOG = args.v
    camera = Camera(args.name, args.fps)
    threading.Thread(target=camera.serve, daemon=True).start()
    LocoCentral(camera).run()


if __name__ == '__main__':
    main()
