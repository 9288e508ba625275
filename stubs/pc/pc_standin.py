#!/usr/bin/env python3
"""Stand-in for the PC peer of Personal Bridge (what the pdb_ffi engine talks to), written for this project.

Start:  python3 stubs/pc/pc_standin.py --dir DIR [--announce DISCOVERY_DIR] [--name NAME]
It listens on 127.0.0.1 (ephemeral port) and prints first:
    PAIR_LINK pdb://pair?v=1&host=127.0.0.1&port=P&id=ID&name=NAME&fp=FP&secret=S
    PAIR_CODE 123456
    PC_ID <id>
    READY
then one line for everything it receives (also appended to DIR/log.txt), e.g. `GOT text hello`,
`SAS 123456`, `PAIRED <phone id> <name>`, `SESSION_UP <id>`, `SESSION_DOWN <id>`, `RESULT <cmd> <json>`.
With --announce it writes DISCOVERY_DIR/<id>.json (id, name, type, platform, host, port, pid) for the
engine's PDB_DISCOVERY_DIR discovery, and removes it on exit.

State in DIR: pc.json (identity, pairing secret/code, paired phones), received/ (files, clipboard
images), inbox.txt (text/links/clipboard), shared/ (browse/fetch/search; seeded once), backup/,
sync/<folder>/, certs/, drops/, print/, camera/ (frames pulled), notifications.json, snippets.json,
printers.json (optional override), input.log.

Commands (one per line, from stdin or appended to DIR/commands.txt); they go to the phone whose
session came up last:
    text TEXT | url URL | clip TEXT            push text (clipboard), a link (opened), rich clipboard
    file PATH [PATH...]                       send files (saved in the phone's downloadDir)
    ring [SECONDS] [MESSAGE] | locate | find  ring / locate the phone (needs grant find_device)
    camera [FRAMES] [WIDTH] [FPS]             pull camera frames into DIR/camera (grant camera)
    cert [PATH|SUBJECT]                       push a certificate (grant cert_move)
    reply KEY TEXT | dismiss KEY              answer / dismiss a mirrored notification (grant notification)
    drop text TEXT | drop url URL | drop file PATH   put an item into the phone's My Drop
    ping | status | quit
Wire protocol (TCP): one JSON object per line; when it has "blob": N, N raw bytes follow. The phone's
first message carries "from" and "token" (from pairing), except "pair". Replies carry "ok" (and
"error"). A "session" connection stays open: the PC then sends requests with "rid" and the phone
answers each with the same "rid" (camera frames come as {"rid", "frame", "width", "height", "blob"}).
"""
import argparse, atexit, hashlib, json, os, queue, random, secrets, shlex, signal, socket
import socketserver, sys, threading, time, urllib.parse

ARGS = None
LOCK = threading.Lock()
STATE = {}
SESSIONS = []          # newest last
SESS_LOCK = threading.Lock()


def log(line):
    with LOCK:
        try:
            print(line, flush=True)
        except (OSError, ValueError):  # stdout closed: the log file still gets it
            pass
        with open(os.path.join(ARGS.dir, "log.txt"), "a", encoding="utf-8") as f:
            f.write(line + "\n")


def path_in(*parts):
    return os.path.join(ARGS.dir, *parts)


def save_state():
    with LOCK:
        tmp = path_in("pc.json.tmp")
        with open(tmp, "w") as f:
            json.dump(STATE, f, indent=1)
        os.replace(tmp, path_in("pc.json"))


def load_json(name, default):
    try:
        with open(path_in(name)) as f:
            return json.load(f)
    except (OSError, ValueError):
        return default


def store_json(name, value):
    with open(path_in(name), "w") as f:
        json.dump(value, f, indent=1)


def unique(dirpath, name):
    os.makedirs(dirpath, exist_ok=True)
    name = os.path.basename(name) or "file"
    stem, ext = os.path.splitext(name)
    p, i = os.path.join(dirpath, name), 1
    while os.path.exists(p):
        p = os.path.join(dirpath, "%s (%d)%s" % (stem, i, ext))
        i += 1
    return p


def safe_join(root, segs):
    for s in segs:
        if s in ("", ".", "..") or "/" in s or "\\" in s:
            raise ValueError("bad path segment %r" % s)
    return os.path.join(root, *segs)


def walk(root):
    """{relpath: (size, mtime)} for regular files under root."""
    out = {}
    for d, dirs, files in os.walk(root):
        dirs[:] = [x for x in dirs if not x.startswith(".")]
        for f in files:
            if f.startswith("."):
                continue
            full = os.path.join(d, f)
            st = os.stat(full)
            out[os.path.relpath(full, root).replace(os.sep, "/")] = (st.st_size, int(st.st_mtime))
    return out


class Conn:
    """JSON lines with optional raw blobs after them."""

    def __init__(self, sock):
        self.sock, self.r, self.wlock = sock, sock.makefile("rb"), threading.Lock()

    def recv(self):
        line = self.r.readline()
        if not line:
            return None
        return json.loads(line)

    def blob(self, msg):
        n = int(msg.get("blob", 0))
        data = self.r.read(n) if n else b""
        if len(data) != n:
            raise EOFError("short blob")
        return data

    def blob_to_file(self, msg, path):
        n = int(msg.get("blob", 0))
        with open(path, "wb") as f:
            while n:
                chunk = self.r.read(min(n, 65536))
                if not chunk:
                    raise EOFError("short blob")
                f.write(chunk)
                n -= len(chunk)

    def send(self, msg, blob=None, files=()):
        if blob is not None:
            msg["blob"] = len(blob)
        with self.wlock:
            self.sock.sendall(json.dumps(msg).encode() + b"\n")
            if blob:
                self.sock.sendall(blob)
            for p in files:
                with open(p, "rb") as f:
                    while True:
                        chunk = f.read(65536)
                        if not chunk:
                            break
                        self.sock.sendall(chunk)


class Session:
    def __init__(self, conn, phone):
        self.conn, self.phone, self.rid, self.waiting = conn, phone, 0, {}
        self.rlock = threading.Lock()

    def request(self, msg, blob=None, files=(), timeout=200):
        with self.rlock:
            self.rid += 1
            rid = self.rid
            q = self.waiting[rid] = queue.Queue()
        msg["rid"] = rid
        self.conn.send(msg, blob, files)
        try:
            while True:
                m = q.get(timeout=timeout)
                if m is None:
                    return {"ok": False, "error": "session closed"}
                if "frame" in m:
                    os.makedirs(path_in("camera"), exist_ok=True)
                    p = path_in("camera", "frame-%d-%d.jpg" % (rid, m["frame"]))
                    with open(p, "wb") as f:
                        f.write(m.pop("_blob", b""))
                    log("GOT camera_frame %d %dx%d %d bytes %s" % (m["frame"], m.get("width", 0), m.get("height", 0),
                                                                   os.path.getsize(p), p))
                    continue
                m.pop("_blob", None)
                return m
        except queue.Empty:
            return {"ok": False, "error": "timeout"}
        finally:
            self.waiting.pop(rid, None)

    def reader(self):
        while True:
            m = self.conn.recv()
            if m is None:
                break
            if "blob" in m:
                m["_blob"] = self.conn.blob(m)
            q = self.waiting.get(m.get("rid"))
            if q:
                q.put(m)
        for q in list(self.waiting.values()):
            q.put(None)


# ---------- what the phone asks of the PC ----------
DEFAULT_PRINTERS = [
    {"name": "Office Laser", "description": "Monochrome laser (stand-in)", "online": True, "color": False, "duplex": True},
    {"name": "Photo Inkjet", "description": "Colour inkjet (stand-in)", "online": True, "color": True, "duplex": False},
]


def printers_reply(file):
    printers = load_json("printers.json", DEFAULT_PRINTERS)
    online = [p for p in printers if p.get("online", True)]
    photo = bool(file) and os.path.splitext(file)[1].lower() in (".jpg", ".jpeg", ".png", ".heic", ".webp")
    pick = next((p for p in online if bool(p.get("color")) == photo), online[0] if online else None)
    rec = None
    if pick:
        rec = {"printer": pick["name"], "options": {
            # The phone reads these as it sends them back: duplex "long"/"off", colour "color"/"mono".
            "copies": 1, "duplex": "long" if pick.get("duplex") and not photo else "off",
            "color": "color" if photo and pick.get("color") else "mono",
            "paper": "A4", "quality": "high" if photo else "normal",
            "reason": "photo on the colour printer" if photo else "document on the default printer"}}
    return {"ok": True, "available": bool(online), "printers": printers, "recommendation": rec}


def inbox(kind, text):
    with open(path_in("inbox.txt"), "a", encoding="utf-8") as f:
        f.write("%s\t%s\n" % (kind, text.replace("\n", "\\n")))


def handle_request(conn, phone, m):
    op = m.get("op")
    if op == "text" or op == "url":
        inbox(op, m.get(op) or "")
        log("GOT %s %s" % (op, m.get(op)))
        return {"ok": True}
    if op == "clipboard":
        data = conn.blob(m)
        extra = ""
        if data:
            p = unique(path_in("received"), "clipboard.png")
            with open(p, "wb") as f:
                f.write(data)
            extra = " png=%s" % p
        inbox("clipboard", m.get("text") or "")
        log("GOT clipboard %s%s%s" % (m.get("text"), " html" if m.get("html") else "", extra))
        return {"ok": True}
    if op == "file":
        p = unique(path_in("drops" if m.get("drop") else "received"), m.get("name", "file"))
        conn.blob_to_file(m, p)
        log("GOT %s %s %d %s" % ("drop_file" if m.get("drop") else "file", m.get("name"), os.path.getsize(p), p))
        return {"ok": True, "path": p}
    if op == "drop_text":
        inbox("drop", m.get("text") or "")
        log("GOT drop_text %s" % m.get("text"))
        return {"ok": True}
    if op == "notification":
        notes = load_json("notifications.json", {})
        key = m.get("key") or "n%d" % len(notes)
        notes[key] = {k: m.get(k) for k in ("app", "app_id", "title", "body", "can_reply", "category")}
        notes[key]["phone"] = phone
        store_json("notifications.json", notes)
        log("GOT notification %s | %s | %s key=%s" % (m.get("app"), m.get("title"), m.get("body"), key))
        return {"ok": True, "shown": True}
    if op == "dismiss":
        notes = load_json("notifications.json", {})
        had = notes.pop(m.get("key"), None) is not None
        store_json("notifications.json", notes)
        log("GOT dismiss %s" % m.get("key"))
        return {"ok": True, "dismissed": had}
    if op in ("input_start", "input_stop", "input"):
        line = op if op != "input" else "input " + json.dumps(m.get("events"))
        with open(path_in("input.log"), "a") as f:
            f.write(line + "\n")
        log("GOT " + line)
        return {"ok": True}
    if op == "browse":
        d = safe_join(path_in("shared"), m.get("path") or [])
        if not os.path.isdir(d):
            return {"ok": False, "error": "no such folder"}
        entries = []
        for name in sorted(os.listdir(d)):
            if name.startswith("."):
                continue
            full = os.path.join(d, name)
            isdir = os.path.isdir(full)
            entries.append({"name": name, "dir": isdir, "size": 0 if isdir else os.path.getsize(full)})
        entries.sort(key=lambda e: (not e["dir"], e["name"].lower()))
        log("GOT browse /%s" % "/".join(m.get("path") or []))
        return {"ok": True, "entries": entries}
    if op == "fetch":
        p = safe_join(path_in("shared"), m.get("path") or [])
        if not os.path.isfile(p):
            return {"ok": False, "error": "no such file"}
        log("GOT fetch /%s" % "/".join(m["path"]))
        conn.send({"ok": True, "name": os.path.basename(p), "size": os.path.getsize(p),
                   "blob": os.path.getsize(p)}, files=[p])
        return None
    if op == "search":
        q = (m.get("query") or "").lower()
        files = walk(path_in("shared"))
        hits = [{"folder": k.split("/", 1)[0], "path": k.split("/", 1)[1]}
                for k in sorted(files) if "/" in k and q and q in os.path.basename(k).lower()]
        log("GOT search %s (%d hits)" % (m.get("query"), len(hits)))
        return {"ok": True, "indexed": len(files), "hits": hits[:50], "truncated": len(hits) > 50}
    if op == "printers":
        log("GOT printers %s" % m.get("file"))
        return printers_reply(m.get("file"))
    if op == "print":
        jobs = load_json("print/jobs.json", [])
        os.makedirs(path_in("print"), exist_ok=True)
        p = unique(path_in("print"), m.get("name", "document"))
        conn.blob_to_file(m, p)
        names = [x["name"] for x in load_json("printers.json", DEFAULT_PRINTERS)]
        printer = m.get("printer") or (names[0] if names else None)
        if printer not in names:
            os.remove(p)
            return {"ok": False, "error": "no printer named %s" % printer}
        job = {"job": "job-%d" % (len(jobs) + 1), "printer": printer, "file": p, "options": m.get("options"),
               "status": "queued"}
        jobs.append(job)
        store_json("print/jobs.json", jobs)
        log("GOT print %s %s" % (printer, os.path.basename(p)))
        return dict(job, ok=True)
    if op == "lock":
        with open(path_in("locked"), "w") as f:
            f.write(time.ctime() + "\n")
        log("GOT lock")
        return {"ok": True, "locked": True, "note": "the screen of %s is locked" % STATE["name"]}
    if op == "find":
        log("GOT find ring=%d locate=%d message=%s" % (bool(m.get("ring")), bool(m.get("locate")), m.get("message")))
        loc = {"label": "on the desk (stand-in)", "lat": 52.52, "lon": 13.405} if m.get("locate") else None
        return {"ok": True, "rang": bool(m.get("ring")), "located": bool(loc), "location": loc}
    if op == "cert":
        data = conn.blob(m)
        os.makedirs(path_in("certs"), exist_ok=True)
        name = os.path.basename(m.get("name") or "cert.pem")
        p = path_in("certs", name)
        already = replaced = None
        if os.path.exists(p):
            with open(p, "rb") as f:
                if f.read() == data:
                    already = True
                else:
                    os.replace(p, p + ".old")
                    replaced = name
        if not already:
            with open(p, "wb") as f:
                f.write(data)
        log("GOT cert %s %s" % (m.get("subject"), "already" if already else "replaced" if replaced else "new"))
        return {"ok": True, "already": bool(already), "replaced": replaced, "path": p}
    if op == "snippets":
        mine = {s["id"]: s for s in load_json("snippets.json", []) if "id" in s}
        for s in m.get("snippets") or []:
            if "id" in s and (s["id"] not in mine or s.get("updated", 0) > mine[s["id"]].get("updated", 0)):
                mine[s["id"]] = s
        store_json("snippets.json", list(mine.values()))
        log("GOT snippets %d" % len(m.get("snippets") or []))
        return {"ok": True, "snippets": list(mine.values())}
    if op in ("sync_list", "sync_put", "sync_get", "sync_del"):
        root = safe_join(path_in("sync"), [m.get("folder") or "default"])
        os.makedirs(root, exist_ok=True)
        if op == "sync_list":
            log("GOT sync_list %s" % m.get("folder"))
            return {"ok": True, "files": {k: list(v) for k, v in walk(root).items()}}
        p = safe_join(root, (m.get("path") or "").split("/"))
        log("GOT %s %s/%s" % (op, m.get("folder"), m.get("path")))
        if op == "sync_put":
            os.makedirs(os.path.dirname(p), exist_ok=True)
            conn.blob_to_file(m, p)
            os.utime(p, (m.get("mtime", time.time()), m.get("mtime", time.time())))
            return {"ok": True}
        if op == "sync_del":
            if os.path.exists(p):
                os.remove(p)
            return {"ok": True}
        if not os.path.isfile(p):
            return {"ok": False, "error": "no such file"}
        conn.send({"ok": True, "mtime": int(os.stat(p).st_mtime), "blob": os.path.getsize(p)}, files=[p])
        return None
    if op == "backup_list":
        root = path_in("backup")
        return {"ok": True, "folder": root, "files": {k: v[0] for k, v in walk(root).items()}}
    if op == "backup_put":
        p = safe_join(path_in("backup"), (m.get("name") or "photo").split("/"))
        os.makedirs(os.path.dirname(p), exist_ok=True)
        conn.blob_to_file(m, p)
        if m.get("mtime"):
            os.utime(p, (m["mtime"], m["mtime"]))
        log("GOT backup %s %d" % (m.get("name"), os.path.getsize(p)))
        return {"ok": True}
    if op == "revoke":
        STATE["phones"].pop(phone, None)
        save_state()
        log("GOT revoke %s" % phone)
        return {"ok": True}
    return {"ok": False, "error": "unknown op %s" % op}


def sas_of(phone_nonce, pc_nonce, phone_id, pc_id):
    h = hashlib.sha256((phone_nonce + pc_nonce + phone_id + pc_id).encode()).digest()
    return "%06d" % (int.from_bytes(h[:4], "big") % 1000000)


def handle_pair(conn, m):
    ok = (m.get("secret") and m["secret"] == STATE["secret"]) or (m.get("code") and m["code"] == STATE["code"])
    if not ok:
        log("PAIR_REFUSED %s wrong %s" % (m.get("id"), "secret" if "secret" in m else "code"))
        conn.send({"ok": False, "error": "wrong pairing code" if "code" in m else "the pairing link is not valid"})
        return
    nonce = secrets.token_hex(16)
    conn.send({"ok": True, "id": STATE["id"], "name": STATE["name"], "platform": "linux", "type": "laptop",
               "fp": STATE["fp"], "nonce": nonce})
    log("SAS %s" % sas_of(m.get("nonce", ""), nonce, m.get("id", ""), STATE["id"]))
    c = conn.recv()
    if not c or not c.get("accept"):
        log("PAIR_DECLINED %s" % m.get("id"))
        if c is not None:
            conn.send({"ok": False, "error": "declined"})
        return
    token = secrets.token_hex(16)
    STATE["phones"][m["id"]] = {"name": m.get("name"), "type": m.get("type"), "fp": m.get("fp"), "token": token}
    save_state()
    conn.send({"ok": True, "token": token})
    log("PAIRED %s %s" % (m["id"], m.get("name")))


class Handler(socketserver.BaseRequestHandler):
    def handle(self):
        conn = Conn(self.request)
        try:
            m = conn.recv()
            if not m:
                return
            if m.get("op") == "pair":
                return handle_pair(conn, m)
            phone = m.get("from")
            known = STATE["phones"].get(phone)
            if not known or known.get("token") != m.get("token"):
                conn.send({"ok": False, "error": "this phone is not paired with %s" % STATE["name"]})
                return
            if m.get("op") == "session":
                return self.session(conn, phone)
            while m:
                try:
                    rep = handle_request(conn, phone, m)
                except (EOFError, ConnectionError):
                    raise
                except Exception as e:  # a bad request gets an error reply, not a dead handler
                    rep = {"ok": False, "error": str(e)}
                if rep is not None:
                    conn.send(rep)
                m = conn.recv()
        except (EOFError, OSError, ValueError) as e:
            log("CONN_ERROR %s" % e)

    def session(self, conn, phone):
        s = Session(conn, phone)
        conn.send({"ok": True})
        with SESS_LOCK:
            SESSIONS.append(s)
        log("SESSION_UP %s" % phone)
        try:
            s.reader()
        finally:
            with SESS_LOCK:
                SESSIONS.remove(s)
            log("SESSION_DOWN %s" % phone)


# ---------- what the PC starts ----------
def fake_cert(subject):
    body = secrets.token_bytes(48).hex()
    return ("-----BEGIN CERTIFICATE-----\n%s\n%s\n-----END CERTIFICATE-----\n" % (subject, body)).encode()


def command(line):
    line = line.strip()
    if not line or line.startswith("#"):
        return
    cmd, _, rest = line.partition(" ")
    if cmd == "quit":
        os._exit(0)
    if cmd == "status":
        with SESS_LOCK:
            log("STATUS sessions=%s phones=%s" % ([s.phone for s in SESSIONS], list(STATE["phones"])))
        return
    with SESS_LOCK:
        s = SESSIONS[-1] if SESSIONS else None
    if not s:
        log("RESULT %s {\"ok\": false, \"error\": \"no phone connected\"}" % cmd)
        return
    args = shlex.split(rest) if cmd in ("file", "camera", "ring", "locate", "find", "drop") else []
    blob, files = None, ()
    if cmd in ("text", "url"):
        msg = {"op": cmd, cmd: rest}
    elif cmd == "clip":
        msg = {"op": "clipboard", "text": rest, "html": "<p>%s</p>" % rest, "sensitive": False}
    elif cmd == "file":
        files = [os.path.abspath(p) for p in args]
        msg = {"op": "files", "transfer_id": secrets.token_hex(8),
               "files": [{"name": os.path.basename(p), "size": os.path.getsize(p)} for p in files],
               "blob": sum(os.path.getsize(p) for p in files)}
    elif cmd in ("ring", "locate", "find"):
        msg = {"op": "find", "ring": cmd != "locate", "locate": cmd != "ring",
               "seconds": int(args[0]) if args and args[0].isdigit() else 30,
               "message": " ".join(args[1:]) or None}
    elif cmd == "camera":
        nums = [int(a) for a in args] + [3, 640, 5][len(args):]
        msg = {"op": "camera", "frames": nums[0], "width": nums[1], "fps": nums[2]}
    elif cmd == "cert":
        src = rest.strip() or "CN=Stand-in Test Root"
        if os.path.isfile(src):
            with open(src, "rb") as f:
                blob = f.read()
            subject, name = "CN=" + os.path.basename(src), os.path.basename(src)
        else:
            blob, subject, name = fake_cert(src), src, src.replace("CN=", "").replace(" ", "_") + ".pem"
        msg = {"op": "cert", "subject": subject, "issuer": "CN=Stand-in CA", "name": name,
               "not_after": int(time.time()) + 365 * 86400}
    elif cmd == "reply":
        key, _, text = rest.partition(" ")
        msg = {"op": "notif_reply", "key": key, "text": text}
    elif cmd == "dismiss":
        msg = {"op": "notif_dismiss", "key": rest.strip()}
    elif cmd == "drop" and args:
        kind = args[0]
        if kind == "file":
            files = [os.path.abspath(args[1])]
            msg = {"op": "drop", "kind": "file", "name": os.path.basename(files[0]), "blob": os.path.getsize(files[0])}
        else:
            val = rest.partition(" ")[2]
            msg = {"op": "drop", "kind": kind, kind: val}
    elif cmd == "ping":
        msg = {"op": "ping"}
    else:
        log("RESULT %s {\"ok\": false, \"error\": \"unknown command\"}" % cmd)
        return
    rep = s.request(msg, blob, files)
    rep.pop("rid", None)
    log("RESULT %s %s" % (cmd, json.dumps(rep)))


def run_command(line):
    def go():
        try:
            command(line)
        except Exception as e:  # a bad command must not stop the stand-in
            log("RESULT %s {\"ok\": false, \"error\": %s}" % (line.split(" ")[0], json.dumps(str(e))))
    threading.Thread(target=go, daemon=True).start()


def watch_commands(path):
    pos = os.path.getsize(path) if os.path.exists(path) else 0
    while True:
        time.sleep(0.2)
        if not os.path.exists(path) or os.path.getsize(path) < pos:
            pos = 0
            continue
        with open(path, encoding="utf-8") as f:
            f.seek(pos)
            data = f.read()
        done = data.rfind("\n") + 1
        pos += len(data[:done].encode())
        for line in data[:done].splitlines():
            run_command(line)


def seed():
    for d in ("received", "backup", "sync", "certs", "drops", "print", "camera"):
        os.makedirs(path_in(d), exist_ok=True)
    if not os.path.exists(path_in("shared")):
        os.makedirs(path_in("shared", "Documents", "Reports"))
        os.makedirs(path_in("shared", "Pictures"))
        with open(path_in("shared", "Documents", "readme.txt"), "w") as f:
            f.write("Hello from the PC stand-in.\n")
        with open(path_in("shared", "Documents", "Reports", "q3-report.txt"), "w") as f:
            f.write("Quarterly report (stand-in)\n" * 20)
        with open(path_in("shared", "Pictures", "desk.jpg"), "wb") as f:
            f.write(b"\xff\xd8\xff\xe0" + bytes(range(256)) * 4 + b"\xff\xd9")


def main():
    global ARGS, STATE
    ap = argparse.ArgumentParser(description="PC stand-in for Personal Bridge")
    ap.add_argument("--dir", required=True)
    ap.add_argument("--announce")
    ap.add_argument("--name", default="Stand-in PC")
    ARGS = ap.parse_args()
    ARGS.dir = os.path.abspath(ARGS.dir)
    os.makedirs(ARGS.dir, exist_ok=True)
    STATE = load_json("pc.json", {})
    if "id" not in STATE:
        STATE = {"id": secrets.token_hex(8), "secret": secrets.token_hex(16), "phones": {},
                 "code": "%06d" % random.SystemRandom().randrange(1000000),
                 "fp": ":".join(secrets.token_hex(2).upper() for _ in range(8))}
    STATE["name"] = ARGS.name
    save_state()
    seed()
    socketserver.ThreadingTCPServer.allow_reuse_address = True
    socketserver.ThreadingTCPServer.daemon_threads = True
    srv = socketserver.ThreadingTCPServer(("127.0.0.1", 0), Handler)
    host, port = srv.server_address
    q = urllib.parse.urlencode({"v": 1, "host": host, "port": port, "id": STATE["id"], "name": STATE["name"],
                                "fp": STATE["fp"], "secret": STATE["secret"]})
    if ARGS.announce:
        os.makedirs(ARGS.announce, exist_ok=True)
        ann = os.path.join(ARGS.announce, STATE["id"] + ".json")
        with open(ann + ".tmp", "w") as f:
            json.dump({"id": STATE["id"], "name": STATE["name"], "type": "laptop", "platform": "linux",
                       "host": host, "port": port, "pid": os.getpid()}, f)
        os.replace(ann + ".tmp", ann)
        atexit.register(lambda: os.path.exists(ann) and os.remove(ann))
    signal.signal(signal.SIGTERM, lambda *a: sys.exit(0))
    log("PAIR_LINK pdb://pair?" + q)
    log("PAIR_CODE " + STATE["code"])
    log("PC_ID " + STATE["id"])
    threading.Thread(target=srv.serve_forever, daemon=True).start()
    threading.Thread(target=watch_commands, args=(path_in("commands.txt"),), daemon=True).start()
    log("READY")
    try:
        for line in sys.stdin:
            run_command(line)
        while True:          # stdin closed (e.g. CI): keep serving until killed
            time.sleep(3600)
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
