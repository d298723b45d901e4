#!/usr/bin/env python3
# Stand-in for the railway's command station (the "central"), for tests: not the device's code.
# It answers the app's LAN requests on UDP 21105 from what it was told (track power, locos,
# turnouts, decoder modes, CVs, POM, LNCVs, settings, feedback) and takes control commands from the
# tests as JSON on UDP 21106. Run it in a network namespace of its own (stubs/netns.sh), since the
# app holds port 21105 on every local address. Python 3, standard library only.
# Control (one JSON object per datagram, the answer goes back to the sender):
#   {"cmd": "state"}                   -> snapshot of everything below
#   {"cmd": "silent", "on": true}      -> stop answering (and stop taking requests) until off
#   {"cmd": "fail", "what": "nack"}    -> the next programming request gets X 61 13 ("short": 61 12)
#   {"cmd": "set", ...}                -> change state as another client or the layout would (see set())
#   {"cmd": "reset"}                   -> back to the start state (clients and their flags stay)
import json
import select
import socket
import struct
import sys
import time

PORT, CONTROL_PORT = 21105, 21106
LOG = '-v' in sys.argv

# central state bits as the app reads them (X 62 22 <state>)
EMERGENCY_STOP, TRACK_OFF, SHORT_CIRCUIT, PROGRAMMING = 0x01, 0x02, 0x04, 0x20
# broadcast flags
BC_DRIVE, BC_RBUS, BC_LOCONET, BC_DETECTOR = 0x01, 0x02, 0x01000000, 0x08000000


def xor(data):
    x = 0
    for b in data:
        x ^= b
    return x


def packet(header, data):
    """A LAN packet: length and header little-endian, then the data."""
    return struct.pack('<HH', 4 + len(data), header) + bytes(data)


def x_packet(*body):
    """An X-bus packet: 0x40 header, the message and its XOR byte."""
    return packet(0x40, bytes(body) + bytes([xor(body)]))


def loconet(*msg):
    """A LocoNet message received from the bus (LAN_LOCONET_Z21_RX), with its checksum."""
    return packet(0xA0, bytes(msg) + bytes([0xFF ^ xor(msg)]))


def initial_state():
    return {
        'status': 0,
        'locos': {},            # address -> {code, forward, steps, functions (set), mode, busy}
        'turnouts': {},         # 0-based address -> position P (0/1) of the last switching
        'turnout_modes': {},    # 0-based address -> 0 DCC / 1 MM
        'cvs': {1: 3, 17: 192, 18: 3, 29: 6},   # decoder on the programming track, CV -> value
        'pom': {},              # loco address -> {CV: value}
        'lncv': [],             # LocoNet modules: {article, cvs {LNCV: value}, programming}
        'settings12': [1, 0, 0, 3],             # RailCom, bit-modify, stop mode, programming type
        'settings16': [25, 6, 7] + [0] * 9 + list(struct.pack('<HH', 20000, 18000)),
        'idle_current': 30,     # mA with track power on; each moving loco adds 100
        'firmware': '1.30',
        'hardware': 0x201,
        'rbus': [0] * 20,       # one byte of 8 inputs per R-BUS module 1..20
        'detectors': {},        # LocoNet feedback address -> {state, report}
        'slots': {},            # dispatched loco address -> LocoNet slot
        'fail': None,
    }


class Central:
    def __init__(self):
        self.sock = socket.socket(socket.AF_INET, socket.SOCK_DGRAM)
        self.sock.bind(('0.0.0.0', PORT))
        self.control = socket.socket(socket.AF_INET, socket.SOCK_DGRAM)
        self.control.bind(('0.0.0.0', CONTROL_PORT))
        self.clients = {}       # (ip, port) -> {flags, locos (subscribed addresses)}
        self.silent = False
        self.s = initial_state()

    # ---- sending
    def send(self, addr, data):
        if LOG:
            print('%.3f ->' % time.time(), addr, data.hex(' '), flush=True)
        self.sock.sendto(data, addr)

    def notify(self, data, flag, sender=None, loco=None):
        """To the sender, and to every other client with the flag (and the loco subscribed)."""
        if sender is not None:
            self.send(sender, data)
        for addr, c in self.clients.items():
            if addr != sender and c['flags'] & flag and (loco is None or loco in c['locos']):
                self.send(addr, data)

    # ---- state helpers
    def loco(self, address):
        return self.s['locos'].setdefault(address, {'code': 0, 'forward': True, 'steps': 128,
                                                    'functions': set(), 'mode': 0, 'busy': False})

    def loco_info(self, address):
        lo = self.loco(address)
        ah = (address >> 8) | (0xC0 if address >= 128 else 0)
        db2 = {14: 0, 28: 2, 128: 4}[lo['steps']] | (0x08 if lo['busy'] else 0)
        f = lo['functions']
        db4 = (0x10 if 0 in f else 0) | sum(1 << (n - 1) for n in f if 1 <= n <= 4)
        groups = [sum(1 << (n - first) for n in f if first <= n < first + 8) for first in (5, 13, 21)]
        return x_packet(0xEF, ah, address & 0xFF, db2, lo['code'] | (0x80 if lo['forward'] else 0),
                        db4, *groups)

    def current(self):
        if self.s['status'] & (TRACK_OFF | SHORT_CIRCUIT):
            return 0
        moving = 0 if self.s['status'] & EMERGENCY_STOP else \
            sum(1 for lo in self.s['locos'].values() if speed_of(lo) > 0)
        return self.s['idle_current'] + 100 * moving

    def power(self, on, sender=None):
        self.s['status'] = 0 if on else (self.s['status'] & SHORT_CIRCUIT) | TRACK_OFF
        self.notify(x_packet(0x61, 0x01 if on else 0x00), BC_DRIVE, sender)

    def stop(self, sender=None):
        self.s['status'] |= EMERGENCY_STOP
        self.notify(x_packet(0x81, 0x00), BC_DRIVE, sender)

    def programming(self, sender):
        """Service mode on the programming track; returns the failure answer asked for, if any."""
        if not self.s['status'] & PROGRAMMING:
            self.s['status'] |= PROGRAMMING
            self.notify(x_packet(0x61, 0x02), BC_DRIVE, sender)
        fail, self.s['fail'] = self.s['fail'], None
        return {'nack': x_packet(0x61, 0x13), 'short': x_packet(0x61, 0x12)}.get(fail)

    # ---- requests
    def datagram(self, data, sender):
        client = self.clients.setdefault(sender, {'flags': 0, 'locos': set()})
        while len(data) >= 4:
            length, header = struct.unpack('<HH', data[:4])
            if length < 4:
                break
            body, data = data[4:length], data[length:]
            if LOG:
                print('%.3f <-' % time.time(), sender, struct.pack('<HH', length, header).hex(' '), body.hex(' '), flush=True)
            if header == 0x40 and len(body) >= 2:
                self.x_request(body[0], body[1:-1], sender, client)
            else:
                self.lan_request(header, body, sender, client)

    def x_request(self, xh, d, sender, client):
        s = self.s
        if xh == 0x21 and d[:1] in (b'\x80', b'\x81'):  # track power off / on
            self.power(d[0] == 0x81, sender)
        elif xh == 0x80:                                # stop (emergency stop of all locos)
            self.stop(sender)
        elif xh == 0x21 and d[:1] == b'\x24':           # status
            self.send(sender, x_packet(0x62, 0x22, s['status']))
        elif xh == 0x21 and d[:1] == b'\x21':           # X-bus version
            self.send(sender, x_packet(0x63, 0x21, 0x30, 0x12))
        elif xh == 0xF1 and d[:1] == b'\x0a':           # firmware version, BCD
            major, minor = s['firmware'].split('.')
            self.send(sender, x_packet(0xF3, 0x0A, int(major, 16), int(minor, 16)))
        elif xh == 0xE3 and d[:1] == b'\xf0' and len(d) >= 3:     # loco info, subscribes
            address = ((d[1] & 0x3F) << 8) | d[2]
            client['locos'].add(address)
            self.send(sender, self.loco_info(address))
        elif xh == 0xE4 and len(d) >= 4 and d[0] & 0xF0 == 0x10:  # drive
            steps = {0: 14, 2: 28, 3: 128}.get(d[0] & 0x0F)
            if steps is None:
                return self.send(sender, x_packet(0x61, 0x82))
            address = ((d[1] & 0x3F) << 8) | d[2]
            lo = self.loco(address)
            lo.update(steps=steps, code=d[3] & 0x7F, forward=bool(d[3] & 0x80))
            self.notify(self.loco_info(address), BC_DRIVE, sender, address)
        elif xh == 0xE4 and len(d) >= 4 and d[0] == 0xF8:         # function
            address = ((d[1] & 0x3F) << 8) | d[2]
            f, n, mode = self.loco(address)['functions'], d[3] & 0x3F, d[3] >> 6
            if mode == 1 or (mode == 2 and n not in f):
                f.add(n)
            else:
                f.discard(n)
            self.notify(self.loco_info(address), BC_DRIVE, sender, address)
        elif xh == 0x53 and len(d) >= 3:                # switch turnout
            address = (d[0] << 8) | d[1]
            if d[2] & 0x08:
                s['turnouts'][address] = d[2] & 0x01
                self.notify(self.turnout_info(address), BC_DRIVE, sender)
        elif xh == 0x43 and len(d) >= 2:                # turnout info
            self.send(sender, self.turnout_info((d[0] << 8) | d[1]))
        elif xh == 0x23 and d[:1] == b'\x11' and len(d) >= 3:     # CV read, programming track
            cv = (d[1] << 8) | d[2]
            fail = self.programming(sender)
            self.send(sender, fail or self.cv_result(d[1], d[2], s['cvs'].get(cv + 1)))
        elif xh == 0x24 and d[:1] == b'\x12' and len(d) >= 4:     # CV write, programming track
            cv = (d[1] << 8) | d[2]
            fail = self.programming(sender)
            if not fail:
                s['cvs'][cv + 1] = d[3]
            self.send(sender, fail or self.cv_result(d[1], d[2], d[3]))
        elif xh == 0xE6 and d[:1] == b'\x30' and len(d) >= 6:     # programming on the main
            address = ((d[1] & 0x3F) << 8) | d[2]
            cv = ((d[3] & 0x03) << 8) | d[4]
            cvs = s['pom'].setdefault(address, {})
            if d[3] & 0xFC == 0xEC:                     # write byte, no answer
                cvs[cv + 1] = d[5]
            elif d[3] & 0xFC == 0xE4:                   # read byte, answered over RailCom
                fail, s['fail'] = s['fail'], None
                fail = {'nack': x_packet(0x61, 0x13), 'short': x_packet(0x61, 0x12)}.get(fail)
                if not fail and s['settings12'][0] != 1:
                    fail = x_packet(0x61, 0x13)
                self.send(sender, fail or self.cv_result(d[3] & 0x03, d[4], cvs.get(cv + 1)))
        else:
            self.send(sender, x_packet(0x61, 0x82))     # unknown command

    def turnout_info(self, address):
        position = self.s['turnouts'].get(address)
        return x_packet(0x43, address >> 8, address & 0xFF, 0 if position is None else position + 1)

    @staticmethod
    def cv_result(high, low, value):
        return x_packet(0x61, 0x13) if value is None else x_packet(0x64, 0x14, high, low, value)

    def lan_request(self, header, d, sender, client):
        s = self.s
        if header == 0x1A:                              # hardware type and firmware
            major, minor = s['firmware'].split('.')
            self.send(sender, packet(0x1A, struct.pack('<II', s['hardware'], int(major + minor, 16))))
        elif header == 0x10:                            # serial number
            self.send(sender, packet(0x10, struct.pack('<I', 12345)))
        elif header == 0x12:
            self.send(sender, packet(0x12, s['settings12']))
        elif header == 0x13 and d:
            s['settings12'][:len(d)] = d[:len(s['settings12'])]
        elif header == 0x16:
            self.send(sender, packet(0x16, s['settings16']))
        elif header == 0x17 and d:
            s['settings16'][:len(d)] = d[:len(s['settings16'])]
        elif header == 0x30:                            # logoff
            self.clients.pop(sender, None)
        elif header == 0x50 and len(d) >= 4:
            client['flags'] = struct.unpack('<I', d[:4])[0]
        elif header == 0x51:
            self.send(sender, packet(0x51, struct.pack('<I', client['flags'])))
        elif header in (0x60, 0x70) and len(d) >= 2:    # loco / turnout decoder mode
            address = (d[0] << 8) | d[1]
            modes = s['turnout_modes'] if header == 0x70 else {a: lo['mode'] for a, lo in s['locos'].items()}
            self.send(sender, packet(header, bytes(d[:2]) + bytes([modes.get(address, 0)])))
        elif header == 0x61 and len(d) >= 3:
            self.loco((d[0] << 8) | d[1])['mode'] = d[2]
        elif header == 0x71 and len(d) >= 3:
            s['turnout_modes'][(d[0] << 8) | d[1]] = d[2]
        elif header == 0x81 and d:                      # R-BUS group 0 (modules 1-10) or 1 (11-20)
            g = d[0] & 1
            self.send(sender, packet(0x80, bytes([g] + s['rbus'][g * 10:g * 10 + 10])))
        elif header == 0x85:                            # system state
            self.send(sender, packet(0x84, struct.pack('<hhhhHHBBBB', self.current(), 0, self.current(), 35,
                                                       18000, 17500, s['status'], 0, 0, 0)))
        elif header == 0xA2 and len(d) >= 15 and d[0] == 0xED and d[1] == 0x0F:
            self.lncv_request(d)
        elif header == 0xA3 and len(d) >= 2:            # dispatch a loco to a LocoNet handheld
            address = ((d[1] & 0x3F) << 8) | d[0]
            slot = 0 if self.loco(address)['busy'] else \
                s['slots'].setdefault(address, len(s['slots']) + 1)
            self.send(sender, packet(0xA3, bytes(d[:2]) + bytes([slot])))
        elif header == 0xA4 and len(d) >= 3:            # LocoNet detector
            kind, address = d[0], d[1] | (d[2] << 8)
            if kind == 0x82:                            # LISSY: occupancy of that address
                state = s['detectors'].get(address, {}).get('state', 0)
                self.send(sender, packet(0xA4, bytes([0x11, d[1], d[2], state])))
            else:                                       # 0x80 all, 0x81 by report address
                for a, det in sorted(s['detectors'].items()):
                    if kind == 0x80 or det.get('report') in (None, address):
                        self.send(sender, packet(0xA4, bytes([0x01, a & 0xFF, a >> 8, det['state']])))

    def lncv_request(self, d):
        """LNCV over LocoNet (ED 0F ..): bit 7 of d1..d6 and of the flags byte sits in PXCT."""
        cmd, pxct = d[5], d[6]
        v = [d[7 + i] | (0x80 if pxct & (1 << i) else 0) for i in range(6)]
        flags = d[13] | (0x80 if pxct & 0x40 else 0)
        article, cv, value = v[0] | v[1] << 8, v[2] | v[3] << 8, v[4] | v[5] << 8
        modules = [m for m in self.s['lncv'] if article in (m['article'], 0xFFFF)]
        if cmd == 0x21 and flags & 0x80:                # programming mode on: the module answers
            for m in modules:
                if value in (m['cvs'].get(0), 0xFFFF):
                    m['programming'] = True
                    self.lncv_answer(m['article'], 0, m['cvs'].get(0))
        elif cmd == 0x21 and flags & 0x40:              # programming mode off
            for m in self.s['lncv']:
                if article == 0xFFFF or (article == m['article'] and value in (m['cvs'].get(0), 0xFFFF)):
                    m['programming'] = False
        elif cmd in (0x20, 0x21):                       # write / read in programming mode
            for m in modules:
                if not m['programming']:
                    continue
                if cmd == 0x20:
                    m['cvs'][cv] = value
                    self.notify(loconet(0xB4, 0x6D, 0x7F), BC_LOCONET)
                elif cv in m['cvs']:
                    self.lncv_answer(m['article'], cv, m['cvs'][cv])
                else:
                    self.notify(loconet(0xB4, 0x6D, 0x01), BC_LOCONET)      # LNCV does not exist

    def lncv_answer(self, article, cv, value):
        v = [article & 0xFF, article >> 8, cv & 0xFF, cv >> 8, value & 0xFF, value >> 8]
        pxct = sum(1 << i for i in range(6) if v[i] & 0x80)
        self.notify(loconet(0xE5, 0x0F, 0x05, 0x49, 0x4B, 0x1F, pxct, *[b & 0x7F for b in v], 0x00), BC_LOCONET)

    # ---- control from the tests
    def control_request(self, req):
        cmd, s = req.get('cmd'), self.s
        if cmd == 'silent':
            self.silent = bool(req.get('on', True))
        elif cmd == 'fail':
            s['fail'] = req.get('what', 'nack')
        elif cmd == 'reset':
            self.s, self.silent = initial_state(), False
        elif cmd == 'set':
            self.set(req)
        elif cmd != 'state':
            return {'error': 'unknown cmd %r' % cmd}
        return self.snapshot()

    def set(self, req):
        """Changes as another client or the layout makes them; the app hears of them as it would."""
        s = self.s
        if 'loco' in req:                               # {"loco": 3, "speed": 20, "forward": false,
            address = int(req['loco'])                  #  "steps": 28, "functions": {"1": true},
            lo = self.loco(address)                     #  "mode": 1, "busy": true}
            for key in ('steps', 'mode', 'busy', 'forward'):
                if key in req:
                    lo[key] = req[key]
            if 'speed' in req:
                lo['code'] = code_of(int(req['speed']), lo['steps'])
            for n, on in req.get('functions', {}).items():
                (lo['functions'].add if on else lo['functions'].discard)(int(n))
            self.notify(self.loco_info(address), BC_DRIVE, None, address)
        if 'turnout' in req:                            # {"turnout": 0-based address, "position": 0|1}
            address = int(req['turnout'])
            s['turnouts'][address] = int(req.get('position', 0))
            self.notify(self.turnout_info(address), BC_DRIVE)
        if 'feedback' in req:                           # {"feedback": module 1-20, "input": 1-8, "occupied": true}
            m, bit = int(req['feedback']) - 1, 1 << (int(req.get('input', 1)) - 1)
            s['rbus'][m] = s['rbus'][m] | bit if req.get('occupied', True) else s['rbus'][m] & ~bit
            g = m // 10
            self.notify(packet(0x80, bytes([g] + s['rbus'][g * 10:g * 10 + 10])), BC_RBUS)
        if 'detector' in req:                           # {"detector": address, "state": 1, "report": n}
            a = int(req['detector'])
            det = s['detectors'].setdefault(a, {'state': 0})
            det['state'] = int(req.get('state', 1))
            if 'report' in req:
                det['report'] = int(req['report'])
            self.notify(packet(0xA4, bytes([0x01, a & 0xFF, a >> 8, det['state']])), BC_DETECTOR)
        if 'lncv' in req:                               # {"lncv": {"article": 6335, "cvs": {"0": 1, ...}}}
            m = {'article': int(req['lncv']['article']), 'programming': False,
                 'cvs': {int(k): int(v) for k, v in req['lncv'].get('cvs', {}).items()}}
            m['cvs'].setdefault(0, 1)                   # LNCV 0 is the module address
            s['lncv'] = [o for o in s['lncv'] if (o['article'], o['cvs'][0]) != (m['article'], m['cvs'][0])] + [m]
        if 'cvs' in req:                                # {"cvs": {"3": 10}} on the programming track
            s['cvs'].update({int(k): int(v) for k, v in req['cvs'].items()})
        if 'pom' in req:                                # {"pom": {"3": {"5": 10}}}
            for a, cvs in req['pom'].items():
                s['pom'].setdefault(int(a), {}).update({int(k): int(v) for k, v in cvs.items()})
        if 'power' in req:                              # track power as another client switches it
            self.power(bool(req['power']))
        if req.get('stop'):                             # emergency stop from another client
            self.stop()
        if req.get('short'):                            # a short circuit on the main track
            s['status'] |= SHORT_CIRCUIT | TRACK_OFF
            self.notify(x_packet(0x61, 0x08), BC_DRIVE)
        for key in ('settings12', 'settings16', 'idle_current', 'firmware', 'hardware'):
            if key in req:
                s[key] = req[key]

    def snapshot(self):
        s = self.s
        return {
            'silent': self.silent,
            'power': not s['status'] & TRACK_OFF,
            'stop': bool(s['status'] & EMERGENCY_STOP),
            'short': bool(s['status'] & SHORT_CIRCUIT),
            'programming': bool(s['status'] & PROGRAMMING),
            'status': s['status'],
            'locos': {str(a): {'speed': speed_of(lo), 'code': lo['code'], 'forward': lo['forward'],
                               'steps': lo['steps'], 'functions': sorted(lo['functions']),
                               'mode': lo['mode'], 'busy': lo['busy']} for a, lo in s['locos'].items()},
            'turnouts': {str(a): p for a, p in s['turnouts'].items()},
            'turnout_modes': {str(a): m for a, m in s['turnout_modes'].items()},
            'cvs': {str(k): v for k, v in s['cvs'].items()},
            'pom': {str(a): {str(k): v for k, v in cvs.items()} for a, cvs in s['pom'].items()},
            'lncv': [{'article': m['article'], 'programming': m['programming'],
                      'cvs': {str(k): v for k, v in m['cvs'].items()}} for m in s['lncv']],
            'settings12': list(s['settings12']),
            'settings16': list(s['settings16']),
            'current': self.current(),
            'firmware': s['firmware'],
            'hardware': s['hardware'],
            'rbus': list(s['rbus']),
            'detectors': {str(a): d for a, d in s['detectors'].items()},
            'slots': {str(a): n for a, n in s['slots'].items()},
            'clients': {'%s:%d' % a: {'flags': c['flags'], 'locos': sorted(c['locos'])}
                        for a, c in self.clients.items()},
        }

    def run(self):
        while True:
            ready, _, _ = select.select([self.sock, self.control], [], [])
            for sock in ready:
                data, sender = sock.recvfrom(2048)
                if sock is self.control:
                    try:
                        answer = self.control_request(json.loads(data.decode('utf-8')))
                    except (ValueError, KeyError, TypeError) as e:
                        answer = {'error': repr(e)}
                    sock.sendto(json.dumps(answer).encode('utf-8'), sender)
                elif not self.silent:
                    self.datagram(data, sender)


def speed_of(lo):
    """The speed step a DCC speed code stands for (0 = stop; 1 is the emergency stop code)."""
    c = lo['code']
    if lo['steps'] == 28:
        return max((((c & 0x0F) << 1) | ((c >> 4) & 1)) - 3, 0)
    return max(c - 1, 0)


def code_of(speed, steps):
    if speed <= 0:
        return 0
    if steps == 28:
        v = speed + 3
        return (v >> 1) | ((v & 1) << 4)
    return speed + 1


if __name__ == '__main__':
    Central().run()
