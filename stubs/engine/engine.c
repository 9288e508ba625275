/* Stand-in for the pdb_ffi engine (the native library behind uniffi/pdb_ffi), written for this project.
 * The engine's work: identity, state under BridgeConfig.dataDir, pairing, discovery (PDB_DISCOVERY_DIR),
 * the TCP protocol to the PC stand-in (stubs/pc/pc_standin.py), sessions that carry what a PC starts,
 * hooks and on_event JSON. Hooks run only on the engine's own threads and never under n->mu. */
#define _GNU_SOURCE
#include "pdb.h"
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <stdarg.h>
#include <errno.h>
#include <time.h>
#include <unistd.h>
#include <dirent.h>
#include <fcntl.h>
#include <signal.h>
#include <netdb.h>
#include <utime.h>
#include <sys/stat.h>
#include <sys/time.h>
#include <sys/socket.h>
#include <sys/random.h>

/* ---------- small utilities ---------- */
static double now_s(void) { struct timeval t; gettimeofday(&t, NULL); return t.tv_sec + t.tv_usec / 1e6; }
static int64_t now_ms(void) { return (int64_t)(now_s() * 1000); }
static void rand_bytes(uint8_t *p, size_t n) {
    while (n) { ssize_t k = getrandom(p, n, 0); if (k <= 0) continue; p += k; n -= k; }
}
static void hex(const uint8_t *p, size_t n, char *out) {
    for (size_t i = 0; i < n; i++) sprintf(out + 2 * i, "%02x", p[i]);
}
static void rand_hex(char *out, size_t nbytes) { uint8_t b[64]; rand_bytes(b, nbytes); hex(b, nbytes, out); }
static char *xasprintf(const char *fmt, ...) {
    va_list ap; va_start(ap, fmt); char *s = NULL;
    if (vasprintf(&s, fmt, ap) < 0) s = NULL;
    va_end(ap);
    return s;
}
static void mkdirs(const char *path) {
    char *p = strdup(path);
    for (char *s = p + 1; *s; s++) if (*s == '/') { *s = 0; mkdir(p, 0700); *s = '/'; }
    mkdir(p, 0700);
    free(p);
}
static uint8_t *read_file(const char *path, size_t *len) {
    FILE *f = fopen(path, "rb");
    if (!f) return NULL;
    fseek(f, 0, SEEK_END); long n = ftell(f); fseek(f, 0, SEEK_SET);
    uint8_t *d = malloc(n + 1);
    *len = fread(d, 1, n, f); d[*len] = 0;
    fclose(f);
    return d;
}
static int write_file(const char *path, const void *d, size_t n) {
    char *tmp = xasprintf("%s.tmp", path);
    FILE *f = fopen(tmp, "wb");
    int ok = f && fwrite(d, 1, n, f) == n;
    if (f && fclose(f)) ok = 0;
    ok = ok && rename(tmp, path) == 0;
    free(tmp);
    return ok;
}
static const char *base_name(const char *p) { const char *s = strrchr(p, '/'); return s ? s + 1 : p; }
/* dir/name, made safe and unique: "a.txt", "a (1).txt", ... */
static char *unique_path(const char *dir, const char *name) {
    char *clean = strdup(*base_name(name) ? base_name(name) : "file");
    if (clean[0] == '.') clean[0] = '_';
    mkdirs(dir);
    char *p = xasprintf("%s/%s", dir, clean);
    const char *dot = strrchr(clean, '.');
    int stem = dot && dot != clean ? (int)(dot - clean) : (int)strlen(clean);
    for (int i = 1; access(p, F_OK) == 0; i++) {
        free(p);
        p = xasprintf("%s/%.*s (%d)%s", dir, stem, clean, i, clean + stem);
    }
    free(clean);
    return p;
}

/* ---------- SHA-256 (fingerprints, SAS, content checks) ---------- */
static const uint32_t K256[64] = {
    0x428a2f98,0x71374491,0xb5c0fbcf,0xe9b5dba5,0x3956c25b,0x59f111f1,0x923f82a4,0xab1c5ed5,0xd807aa98,0x12835b01,
    0x243185be,0x550c7dc3,0x72be5d74,0x80deb1fe,0x9bdc06a7,0xc19bf174,0xe49b69c1,0xefbe4786,0x0fc19dc6,0x240ca1cc,
    0x2de92c6f,0x4a7484aa,0x5cb0a9dc,0x76f988da,0x983e5152,0xa831c66d,0xb00327c8,0xbf597fc7,0xc6e00bf3,0xd5a79147,
    0x06ca6351,0x14292967,0x27b70a85,0x2e1b2138,0x4d2c6dfc,0x53380d13,0x650a7354,0x766a0abb,0x81c2c92e,0x92722c85,
    0xa2bfe8a1,0xa81a664b,0xc24b8b70,0xc76c51a3,0xd192e819,0xd6990624,0xf40e3585,0x106aa070,0x19a4c116,0x1e376c08,
    0x2748774c,0x34b0bcb5,0x391c0cb3,0x4ed8aa4a,0x5b9cca4f,0x682e6ff3,0x748f82ee,0x78a5636f,0x84c87814,0x8cc70208,
    0x90befffa,0xa4506ceb,0xbef9a3f7,0xc67178f2};
#define ROR(x, n) ((x) >> (n) | (x) << (32 - (n)))
static void sha256(const void *data, size_t len, uint8_t out[32]) {
    uint32_t h[8] = {0x6a09e667,0xbb67ae85,0x3c6ef372,0xa54ff53a,0x510e527f,0x9b05688c,0x1f83d9ab,0x5be0cd19};
    size_t total = ((len + 9 + 63) / 64) * 64;
    uint8_t *m = calloc(total, 1);
    memcpy(m, data, len); m[len] = 0x80;
    for (int i = 0; i < 8; i++) m[total - 1 - i] = (uint8_t)((uint64_t)len * 8 >> (8 * i));
    for (size_t off = 0; off < total; off += 64) {
        uint32_t w[64], a[8];
        for (int i = 0; i < 16; i++) w[i] = (uint32_t)m[off+4*i] << 24 | m[off+4*i+1] << 16 | m[off+4*i+2] << 8 | m[off+4*i+3];
        for (int i = 16; i < 64; i++) {
            uint32_t s0 = ROR(w[i-15], 7) ^ ROR(w[i-15], 18) ^ (w[i-15] >> 3);
            uint32_t s1 = ROR(w[i-2], 17) ^ ROR(w[i-2], 19) ^ (w[i-2] >> 10);
            w[i] = w[i-16] + s0 + w[i-7] + s1;
        }
        memcpy(a, h, sizeof a);
        for (int i = 0; i < 64; i++) {
            uint32_t t1 = a[7] + (ROR(a[4], 6) ^ ROR(a[4], 11) ^ ROR(a[4], 25)) + ((a[4] & a[5]) ^ (~a[4] & a[6])) + K256[i] + w[i];
            uint32_t t2 = (ROR(a[0], 2) ^ ROR(a[0], 13) ^ ROR(a[0], 22)) + ((a[0] & a[1]) ^ (a[0] & a[2]) ^ (a[1] & a[2]));
            memmove(a + 1, a, 7 * sizeof(uint32_t));
            a[4] += t1; a[0] = t1 + t2;
        }
        for (int i = 0; i < 8; i++) h[i] += a[i];
    }
    for (int i = 0; i < 32; i++) out[i] = (uint8_t)(h[i / 4] >> (24 - 8 * (i % 4)));
    free(m);
}
static void sha_hex(const void *d, size_t n, char out[65]) { uint8_t h[32]; sha256(d, n, h); hex(h, 32, out); }

/* ---------- JSON helpers ---------- */
/* jo("sbiLdj", k1, v1, ...): s string (NULL -> null), b bool (int), i int, L int64, d double, j cJSON* (taken) */
static cJSON *jo(const char *fmt, ...) {
    cJSON *o = cJSON_CreateObject();
    va_list ap; va_start(ap, fmt);
    for (const char *f = fmt; *f; f++) {
        const char *k = va_arg(ap, const char *);
        switch (*f) {
        case 's': { const char *v = va_arg(ap, const char *);
                    if (v) cJSON_AddStringToObject(o, k, v); else cJSON_AddNullToObject(o, k); break; }
        case 'b': cJSON_AddBoolToObject(o, k, va_arg(ap, int)); break;
        case 'i': cJSON_AddNumberToObject(o, k, va_arg(ap, int)); break;
        case 'L': cJSON_AddNumberToObject(o, k, (double)va_arg(ap, int64_t)); break;
        case 'd': cJSON_AddNumberToObject(o, k, va_arg(ap, double)); break;
        case 'j': { cJSON *v = va_arg(ap, cJSON *); cJSON_AddItemToObject(o, k, v ? v : cJSON_CreateNull()); break; }
        }
    }
    va_end(ap);
    return o;
}
static const char *js(const cJSON *o, const char *k) { return cJSON_GetStringValue(cJSON_GetObjectItemCaseSensitive(o, k)); }
static double jnum(const cJSON *o, const char *k) { cJSON *v = cJSON_GetObjectItemCaseSensitive(o, k); return cJSON_IsNumber(v) ? v->valuedouble : 0; }
static int jb(const cJSON *o, const char *k) { return cJSON_IsTrue(cJSON_GetObjectItemCaseSensitive(o, k)); }
static void jset(cJSON *o, const char *k, cJSON *v) {
    if (cJSON_HasObjectItem(o, k)) cJSON_ReplaceItemInObjectCaseSensitive(o, k, v); else cJSON_AddItemToObject(o, k, v);
}
static cJSON *find_by(cJSON *arr, const char *key, const char *val) {
    cJSON *e;
    cJSON_ArrayForEach(e, arr) { const char *v = js(e, key); if (v && val && !strcmp(v, val)) return e; }
    return NULL;
}

/* ---------- node ---------- */
typedef struct Conn { int fd; size_t pos, len; char *token; char buf[16384]; } Conn;
typedef struct Sess { struct Sess *next; char dev[80]; Conn *c; } Sess;
struct Node {
    pthread_mutex_t mu;
    int refs, irefs, stopping;
    volatile int hooks_freed;  /* set by shutdown: no hook is called after it */
    uint64_t hooks; const VTable *vt;
    char *data, *dl, *name, *type; int mdns;
    char id[17], fp[40], offer_code[7];
    cJSON *st;                 /* persisted state (state.json) */
    Sess *sess;
    pthread_mutex_t in_mu; Conn *in_conn;
};
static void c_close(Conn *c);

static void node_free_now(Node *n) {
    if (n->vt && n->vt->free && !n->hooks_freed) n->vt->free(n->hooks);   /* the library owns the foreign hooks handle */
    cJSON_Delete(n->st);
    free(n->data); free(n->dl); free(n->name); free(n->type);
    pthread_mutex_destroy(&n->mu); pthread_mutex_destroy(&n->in_mu);
    free(n);
}
static void node_iref(Node *n) { pthread_mutex_lock(&n->mu); n->irefs++; pthread_mutex_unlock(&n->mu); }
static void node_iunref(Node *n) {
    pthread_mutex_lock(&n->mu);
    int r = --n->irefs;
    pthread_mutex_unlock(&n->mu);
    if (!r) node_free_now(n);
}
/* Stops sessions, input and discovery; called with n->mu held. */
static void node_stop_locked(Node *n) {
    n->stopping = 1;
    for (Sess *s = n->sess; s; s = s->next) shutdown(s->c->fd, SHUT_RDWR);
}
void node_retain(Node *n) { pthread_mutex_lock(&n->mu); n->refs++; pthread_mutex_unlock(&n->mu); }
void node_release(Node *n) {
    pthread_mutex_lock(&n->mu);
    int r = --n->refs;
    if (!r) node_stop_locked(n);
    pthread_mutex_unlock(&n->mu);
    if (!r) {
        pthread_mutex_lock(&n->in_mu);
        c_close(n->in_conn); n->in_conn = NULL;
        pthread_mutex_unlock(&n->in_mu);
        node_iunref(n);   /* the foreign handles' share */
    }
}
static void save_locked(Node *n) {
    char *s = cJSON_Print(n->st), *p = xasprintf("%s/state.json", n->data);
    if (!write_file(p, s, strlen(s))) fprintf(stderr, "pdb stand-in: cannot write %s: %s\n", p, strerror(errno));
    free(s); free(p);
}
static cJSON *st_arr(Node *n, const char *k) {
    cJSON *a = cJSON_GetObjectItemCaseSensitive(n->st, k);
    if (!cJSON_IsArray(a)) { cJSON_DeleteItemFromObjectCaseSensitive(n->st, k); a = cJSON_AddArrayToObject(n->st, k); }
    return a;
}
static cJSON *dev_locked(Node *n, const char *id) { return find_by(st_arr(n, "devices"), "id", id); }
static cJSON *dev_copy(Node *n, const char *id) {
    pthread_mutex_lock(&n->mu);
    cJSON *d = dev_locked(n, id);
    d = d ? cJSON_Duplicate(d, 1) : NULL;
    pthread_mutex_unlock(&n->mu);
    return d;
}
static int connected_locked(Node *n, const char *id) {
    for (Sess *s = n->sess; s; s = s->next) if (!strcmp(s->dev, id)) return 1;
    return 0;
}
static int granted(Node *n, const char *dev, const char *cap) {
    pthread_mutex_lock(&n->mu);
    cJSON *d = dev_locked(n, dev);
    const char *v = d ? js(cJSON_GetObjectItemCaseSensitive(d, "grants"), cap) : NULL;
    int ok = v && !strcmp(v, "allow");
    pthread_mutex_unlock(&n->mu);
    return ok;
}

/* ---------- hooks (never called with n->mu held) ---------- */
static int hook_done(RustCallStatus *st, const char *what) {
    if (!st->code) return 1;
    fprintf(stderr, "pdb stand-in: hook %s failed (%d)\n", what, st->code);
    rb_release(st->error_buf);
    return 0;
}
static void emit(Node *n, cJSON *ev) {
    char *s = cJSON_PrintUnformatted(ev);
    cJSON_Delete(ev);
    if (n->vt && n->vt->on_event && !n->hooks_freed) {
        RustCallStatus st = {0}; uint8_t dummy = 0;
        n->vt->on_event(n->hooks, rb_str(s), &dummy, &st);
        hook_done(&st, "on_event");
    }
    free(s);
}
#define HOOK_BOOL(slot, ...) ({ RustCallStatus st_ = {0}; int8_t out_ = 0; \
    if (n->vt && n->vt->slot && !n->hooks_freed) { n->vt->slot(n->hooks, __VA_ARGS__, &out_, &st_); if (!hook_done(&st_, #slot)) out_ = 0; } \
    out_ != 0; })
static RustBuffer hook_rb(Node *n, void (*fn)(uint64_t, RustBuffer *, RustCallStatus *), const char *what, int *ok) {
    RustCallStatus st = {0}; RustBuffer out = {0};
    *ok = 0;
    if (fn && !n->hooks_freed) { fn(n->hooks, &out, &st); *ok = hook_done(&st, what); }
    return out;
}
static RustBuffer arg_optstr(const char *s) { W w = {0}; w_optstr(&w, s); return w_rb(&w); }

/* ---------- TCP messages: one JSON line, then `blob` raw bytes when the header has "blob" ---------- */
static Conn *c_dial(const char *host, int port, int timeout_s, char *err, size_t errlen) {
    struct addrinfo hints = {0}, *res = NULL; char ps[16];
    hints.ai_socktype = SOCK_STREAM; snprintf(ps, sizeof ps, "%d", port);
    int e = getaddrinfo(host, ps, &hints, &res);
    if (e) { snprintf(err, errlen, "%s", gai_strerror(e)); return NULL; }
    int fd = -1;
    for (struct addrinfo *a = res; a && fd < 0; a = a->ai_next) {
        fd = socket(a->ai_family, a->ai_socktype | SOCK_CLOEXEC, 0);
        if (fd >= 0 && connect(fd, a->ai_addr, a->ai_addrlen)) { snprintf(err, errlen, "%s", strerror(errno)); close(fd); fd = -1; }
    }
    freeaddrinfo(res);
    if (fd < 0) return NULL;
    if (timeout_s) {
        struct timeval tv = {timeout_s, 0};
        setsockopt(fd, SOL_SOCKET, SO_RCVTIMEO, &tv, sizeof tv);
        setsockopt(fd, SOL_SOCKET, SO_SNDTIMEO, &tv, sizeof tv);
    }
    Conn *c = calloc(1, sizeof *c);
    c->fd = fd;
    return c;
}
static void c_close(Conn *c) { if (c) { close(c->fd); free(c->token); free(c); } }
static int c_write(Conn *c, const void *p, size_t n) {
    const char *s = p;
    while (n) { ssize_t k = send(c->fd, s, n, MSG_NOSIGNAL); if (k <= 0) { if (errno == EINTR) continue; return 0; } s += k; n -= k; }
    return 1;
}
static int c_fill(Conn *c) {
    if (c->pos < c->len) return 1;
    ssize_t k;
    do k = recv(c->fd, c->buf, sizeof c->buf, 0); while (k < 0 && errno == EINTR);
    if (k <= 0) return 0;
    c->pos = 0; c->len = k;
    return 1;
}
static int c_read(Conn *c, void *p, size_t n) {
    char *d = p;
    while (n) {
        if (!c_fill(c)) return 0;
        size_t k = c->len - c->pos < n ? c->len - c->pos : n;
        memcpy(d, c->buf + c->pos, k); c->pos += k; d += k; n -= k;
    }
    return 1;
}
static cJSON *c_recv(Conn *c) {
    W line = {0};
    for (;;) {
        if (!c_fill(c)) { free(line.d); return NULL; }
        char *nl = memchr(c->buf + c->pos, '\n', c->len - c->pos);
        size_t k = nl ? (size_t)(nl - (c->buf + c->pos)) : c->len - c->pos;
        w_put(&line, c->buf + c->pos, k);
        c->pos += k + (nl ? 1 : 0);
        if (nl) break;
    }
    w_u8(&line, 0);
    cJSON *m = cJSON_Parse((char *)line.d);
    free(line.d);
    return m;
}
static int c_send(Conn *c, cJSON *m) {
    char *s = cJSON_PrintUnformatted(m);
    size_t n = strlen(s);
    s = realloc(s, n + 2); s[n] = '\n';
    int ok = c_write(c, s, n + 1);
    free(s);
    return ok;
}
/* Progress of one transfer, reported as transfer_progress events. */
typedef struct { Node *n; const char *tid, *peer, *dir, *file; uint64_t done, total; double t0, last; } Prog;
static void prog_emit(Prog *p, int force) {
    double t = now_s();
    if (!p || (!force && t - p->last < 0.25)) return;
    p->last = t;
    double bps = t > p->t0 ? p->done / (t - p->t0) : 0;
    emit(p->n, jo("sssssLLd", "event", "transfer_progress", "direction", p->dir, "transfer_id", p->tid, "peer", p->peer,
                  "current_file", p->file, "bytes_done", (int64_t)p->done, "bytes_total", (int64_t)p->total, "bytes_per_sec", bps));
}
static int c_copy_in(Conn *c, FILE *f, uint64_t n, Prog *p) {
    while (n) {
        if (!c_fill(c)) return 0;
        size_t k = c->len - c->pos < n ? c->len - c->pos : n;
        if (f && fwrite(c->buf + c->pos, 1, k, f) != k) return 0;
        c->pos += k; n -= k;
        if (p) { p->done += k; prog_emit(p, 0); }
    }
    return 1;
}
static int c_copy_out(Conn *c, FILE *f, uint64_t n, Prog *p) {
    char buf[65536];
    while (n) {
        size_t k = fread(buf, 1, n < sizeof buf ? n : sizeof buf, f);
        if (!k || !c_write(c, buf, k)) return 0;
        n -= k;
        if (p) { p->done += k; prog_emit(p, 0); }
    }
    return 1;
}

/* Dials a paired device; the returned connection carries its token for c_call. */
static Conn *dial_dev(Node *n, const char *id, cJSON **devout, Out *o) {
    pthread_mutex_lock(&n->mu);
    int stopping = n->stopping;
    cJSON *d = dev_locked(n, id);
    d = d ? cJSON_Duplicate(d, 1) : NULL;
    pthread_mutex_unlock(&n->mu);
    if (!d) { out_unknown(o); return NULL; }
    if (stopping) { out_fail(o, "the node is shut down"); cJSON_Delete(d); return NULL; }
    char err[200] = "";
    Conn *c = js(d, "host") ? c_dial(js(d, "host"), (int)jnum(d, "port"), 120, err, sizeof err) : NULL;
    if (!c) { out_fail(o, "%s is not reachable: %s", js(d, "name"), err); cJSON_Delete(d); return NULL; }
    c->token = strdup(js(d, "token") ? js(d, "token") : "");
    if (devout) *devout = d; else cJSON_Delete(d);
    return c;
}
/* Sends m (deleted here) with the phone's id and token, then a blob from memory or a file, and reads the reply. */
static cJSON *c_call(Node *n, Conn *c, cJSON *m, const void *blob, FILE *f, uint64_t blen, Prog *p, Out *o) {
    cJSON_AddStringToObject(m, "from", n->id);
    cJSON_AddStringToObject(m, "token", c->token ? c->token : "");
    if (blob || f) cJSON_AddNumberToObject(m, "blob", (double)blen);
    int ok = c_send(c, m);
    cJSON_Delete(m);
    if (ok && blob) ok = c_write(c, blob, blen);
    if (ok && f) ok = c_copy_out(c, f, blen, p);
    cJSON *r = ok ? c_recv(c) : NULL;
    if (!r) { out_fail(o, "connection to the PC was lost"); return NULL; }
    if (!jb(r, "ok")) { out_fail(o, "%s", js(r, "error") ? js(r, "error") : "the PC refused the request"); cJSON_Delete(r); return NULL; }
    return r;
}
/* One request on a fresh connection. */
static cJSON *call1(Node *n, const char *dev, cJSON *m, Out *o) {
    Conn *c = dial_dev(n, dev, NULL, o);
    if (!c) { cJSON_Delete(m); return NULL; }
    cJSON *r = c_call(n, c, m, NULL, NULL, 0, NULL, o);
    c_close(c);
    return r;
}
static void out_reply(Out *o, cJSON *r) { cJSON_DeleteItemFromObjectCaseSensitive(r, "ok"); out_json(o, r); }

/* ---------- records ---------- */
static void w_device(W *w, cJSON *d, int connected) {
    w_str(w, js(d, "id")); w_str(w, js(d, "name")); w_str(w, js(d, "platform")); w_str(w, js(d, "type"));
    w_str(w, connected ? "CONNECTED" : "DISCONNECTED");
    w_optstr(w, connected ? "lan" : NULL);
    w_str(w, js(d, "fp")); w_u8(w, jb(d, "blocked"));
    cJSON *g = cJSON_GetObjectItemCaseSensitive(d, "grants"), *e;
    w_u32(w, (uint32_t)cJSON_GetArraySize(g));
    cJSON_ArrayForEach(e, g) { w_str(w, e->string); w_str(w, cJSON_GetStringValue(e)); }
}
void e_devices(Node *n, Out *o) {
    W w = {0}; cJSON *d;
    pthread_mutex_lock(&n->mu);
    cJSON *a = st_arr(n, "devices");
    w_u32(&w, (uint32_t)cJSON_GetArraySize(a));
    cJSON_ArrayForEach(d, a) w_device(&w, d, connected_locked(n, js(d, "id")));
    pthread_mutex_unlock(&n->mu);
    o->rb = w_rb(&w);
}
void e_device_id(Node *n, Out *o) { out_str(o, n->id); }
void e_fingerprint(Node *n, Out *o) { out_str(o, n->fp); }
void e_list_json(Node *n, const char *key, Out *o) {
    pthread_mutex_lock(&n->mu);
    char *s = cJSON_PrintUnformatted(st_arr(n, key));
    pthread_mutex_unlock(&n->mu);
    out_str(o, s); free(s);
}

/* ---------- discovery: announcement files <PDB_DISCOVERY_DIR>/<id>.json written by PCs ---------- */
static cJSON *scan_announce(void) {
    cJSON *list = cJSON_CreateArray();
    const char *dir = getenv("PDB_DISCOVERY_DIR");
    DIR *dp = dir && *dir ? opendir(dir) : NULL;
    struct dirent *de;
    while (dp && (de = readdir(dp))) {
        size_t l = strlen(de->d_name);
        if (l < 6 || strcmp(de->d_name + l - 5, ".json")) continue;
        char *p = xasprintf("%s/%s", dir, de->d_name); size_t n;
        uint8_t *d = read_file(p, &n); free(p);
        cJSON *a = d ? cJSON_Parse((char *)d) : NULL; free(d);
        if (!a || !js(a, "id") || !js(a, "host")) { cJSON_Delete(a); continue; }
        int pid = (int)jnum(a, "pid");
        if (pid > 0 && kill(pid, 0) && errno == ESRCH) { cJSON_Delete(a); continue; }   /* stale */
        cJSON_AddItemToArray(list, a);
    }
    if (dp) closedir(dp);
    return list;
}
void e_nearby(Node *n, Out *o) {
    cJSON *list = scan_announce(), *a;
    W w = {0};
    w_u32(&w, (uint32_t)cJSON_GetArraySize(list));
    pthread_mutex_lock(&n->mu);
    cJSON_ArrayForEach(a, list) {
        w_str(&w, js(a, "id")); w_str(&w, js(a, "name") ? js(a, "name") : js(a, "id"));
        w_str(&w, js(a, "type") ? js(a, "type") : "laptop"); w_u8(&w, dev_locked(n, js(a, "id")) != NULL);
    }
    pthread_mutex_unlock(&n->mu);
    cJSON_Delete(list);
    o->rb = w_rb(&w);
}
/* Watches the announcements: a paired PC that appears (or moves to a new port) gets its address
 * updated and a `discovered` event, so the app reconnects. */
static void *discovery_thread(void *arg) {
    Node *n = arg;
    cJSON *seen = cJSON_CreateObject();
    for (;;) {
        pthread_mutex_lock(&n->mu);
        int stop = n->stopping;
        pthread_mutex_unlock(&n->mu);
        if (stop) break;
        cJSON *list = scan_announce(), *a, *now = cJSON_CreateObject(), *found = cJSON_CreateArray();
        cJSON_ArrayForEach(a, list) {
            char key[300];
            snprintf(key, sizeof key, "%s:%d", js(a, "host"), (int)jnum(a, "port"));
            cJSON_AddStringToObject(now, js(a, "id"), key);
            const char *old = js(seen, js(a, "id"));
            if (old && !strcmp(old, key)) continue;
            pthread_mutex_lock(&n->mu);
            cJSON *d = dev_locked(n, js(a, "id"));
            if (d) {
                jset(d, "host", cJSON_CreateString(js(a, "host")));
                jset(d, "port", cJSON_CreateNumber(jnum(a, "port")));
                save_locked(n);
                cJSON_AddItemToArray(found, cJSON_CreateString(js(a, "id")));
            }
            pthread_mutex_unlock(&n->mu);
        }
        cJSON_Delete(seen); seen = now;
        cJSON_ArrayForEach(a, found) emit(n, jo("ss", "event", "discovered", "device", a->valuestring));
        cJSON_Delete(found); cJSON_Delete(list);
        for (int i = 0; i < 10; i++) {
            usleep(100000);
            pthread_mutex_lock(&n->mu); stop = n->stopping; pthread_mutex_unlock(&n->mu);
            if (stop) break;
        }
    }
    cJSON_Delete(seen);
    node_iunref(n);
    return NULL;
}
static void spawn(void *(*fn)(void *), void *arg) {
    pthread_t t; pthread_attr_t a;
    pthread_attr_init(&a); pthread_attr_setdetachstate(&a, PTHREAD_CREATE_DETACHED);
    if (pthread_create(&t, &a, fn, arg)) fn(arg);
    pthread_attr_destroy(&a);
}

/* ---------- start: identity through the hooks, state from dataDir ---------- */
void j_start(Job *j, Out *o) {
    Node *n = calloc(1, sizeof *n);
    pthread_mutex_init(&n->mu, NULL); pthread_mutex_init(&n->in_mu, NULL);
    n->refs = 1; n->irefs = 1;
    n->hooks = j->hooks; n->vt = j->vt;
    n->data = strdup(j->s[0]); n->dl = strdup(j->s[1]); n->name = strdup(j->s[2]);
    n->type = strdup(*j->s[3] ? j->s[3] : "phone"); n->mdns = j->b1;
    if (!n->vt) { out_fail(o, "PlatformHooks vtable was not registered"); node_free_now(n); return; }
    int ok;
    RustBuffer idb = hook_rb(n, n->vt->load_identity, "load_identity", &ok);
    if (!ok) { out_fail(o, "the identity could not be loaded"); rb_release(idb); node_free_now(n); return; }
    R r = {idb.data, idb.len, 0, 0};
    size_t len = 0; uint8_t *ident = r_u8(&r) ? r_bytes(&r, &len) : NULL;
    rb_release(idb);
    if (!ident || len < 16) {
        free(ident);
        len = 32; ident = malloc(len); rand_bytes(ident, len);
        W w = {0}; w_bytes(&w, ident, len);
        if (!HOOK_BOOL(store_identity, w_rb(&w))) {
            out_fail(o, "the new identity could not be stored"); free(ident); node_free_now(n); return;
        }
    }
    uint8_t h[32];
    sha256(ident, len, h); free(ident);
    hex(h, 8, n->id);
    for (int i = 0; i < 8; i++) sprintf(n->fp + 5 * i, "%02X%02X%s", h[8 + 2 * i], h[9 + 2 * i], i < 7 ? ":" : "");
    mkdirs(n->data);
    char *p = xasprintf("%s/state.json", n->data); size_t sl;
    uint8_t *sd = read_file(p, &sl); free(p);
    n->st = sd ? cJSON_Parse((char *)sd) : NULL; free(sd);
    if (!cJSON_IsObject(n->st)) { cJSON_Delete(n->st); n->st = cJSON_CreateObject(); }
    if (n->mdns && getenv("PDB_DISCOVERY_DIR")) { n->irefs++; spawn(discovery_thread, n); }
    o->v = (uint64_t)(uintptr_t)n;
}

/* ---------- local state ---------- */
void e_rename(Node *n, const char *id, const char *name, Out *o) {
    pthread_mutex_lock(&n->mu);
    cJSON *d = dev_locked(n, id);
    if (!d) out_unknown(o);
    else if (!*name) out_fail(o, "the name is empty");
    else { jset(d, "name", cJSON_CreateString(name)); save_locked(n); }
    pthread_mutex_unlock(&n->mu);
}
static void *revoke_thread(void *arg) {   /* tells the PC, best effort */
    cJSON *d = arg; char err[200];
    Conn *c = c_dial(js(d, "host"), (int)jnum(d, "port"), 5, err, sizeof err);
    if (c) {
        cJSON *m = jo("sss", "op", "revoke", "from", js(d, "phone"), "token", js(d, "token"));
        c_send(c, m); cJSON_Delete(m);
        cJSON_Delete(c_recv(c)); c_close(c);
    }
    cJSON_Delete(d);
    return NULL;
}
void e_revoke(Node *n, const char *id, Out *o) {
    pthread_mutex_lock(&n->mu);
    cJSON *a = st_arr(n, "devices"), *d = dev_locked(n, id);
    if (!d) { out_unknown(o); pthread_mutex_unlock(&n->mu); return; }
    cJSON_DetachItemViaPointer(a, d);
    for (Sess *s = n->sess; s; s = s->next) if (!strcmp(s->dev, id)) shutdown(s->c->fd, SHUT_RDWR);
    save_locked(n);
    pthread_mutex_unlock(&n->mu);
    if (js(d, "host")) { cJSON_AddStringToObject(d, "phone", n->id); spawn(revoke_thread, d); }
    else cJSON_Delete(d);
}
static void *device_state_thread(void *arg) {   /* the app reads a changed grant back from device_state */
    emit(arg, jo("s", "event", "device_state"));
    node_iunref(arg);
    return NULL;
}
void e_set_grant(Node *n, const char *id, const char *cap, const char *val, Out *o) {
    if (strcmp(val, "allow") && strcmp(val, "deny")) { out_fail(o, "grant must be allow or deny, not %s", val); return; }
    if (!*cap || !strcmp(cap, "null")) { out_fail(o, "no capability given"); return; }
    pthread_mutex_lock(&n->mu);
    cJSON *d = dev_locked(n, id);
    if (!d) out_unknown(o);
    else {
        cJSON *g = cJSON_GetObjectItemCaseSensitive(d, "grants");
        if (!cJSON_IsObject(g)) { g = cJSON_CreateObject(); jset(d, "grants", g); }
        jset(g, cap, cJSON_CreateString(val));
        save_locked(n);
        n->irefs++;
    }
    pthread_mutex_unlock(&n->mu);
    if (d) spawn(device_state_thread, n);
}
void e_save_snippet(Node *n, const char *id, const char *title, const char *text, Out *o) {
    char nid[33];
    pthread_mutex_lock(&n->mu);
    cJSON *a = st_arr(n, "snippets"), *s = id && *id ? find_by(a, "id", id) : NULL;
    if (!s) {
        if (id && *id) snprintf(nid, sizeof nid, "%.32s", id); else rand_hex(nid, 8);
        s = jo("s", "id", nid);
        cJSON_AddItemToArray(a, s);
    }
    jset(s, "title", cJSON_CreateString(title));
    jset(s, "text", cJSON_CreateString(text));
    jset(s, "updated", cJSON_CreateNumber((double)now_ms()));
    jset(s, "deleted", cJSON_CreateFalse());
    out_str(o, js(s, "id"));
    save_locked(n);
    pthread_mutex_unlock(&n->mu);
}
void e_delete_snippet(Node *n, const char *id, Out *o) {
    pthread_mutex_lock(&n->mu);
    cJSON *s = find_by(st_arr(n, "snippets"), "id", id);
    o->v = s && !jb(s, "deleted");
    if (o->v) {   /* a tombstone, so the deletion reaches PCs on the next sync */
        jset(s, "deleted", cJSON_CreateTrue());
        jset(s, "updated", cJSON_CreateNumber((double)now_ms()));
        save_locked(n);
    }
    pthread_mutex_unlock(&n->mu);
}
void e_set_sync_folders(Node *n, const char *json, Out *o) {
    cJSON *a = cJSON_Parse(json), *e, *clean = cJSON_CreateArray();
    if (!cJSON_IsArray(a)) { out_fail(o, "folders must be a JSON array of {name, path}"); goto done; }
    cJSON_ArrayForEach(e, a) {
        if (!js(e, "name") || !js(e, "path") || !*js(e, "name")) { out_fail(o, "each folder needs a name and a path"); goto done; }
        cJSON_AddItemToArray(clean, jo("ss", "name", js(e, "name"), "path", js(e, "path")));
    }
    pthread_mutex_lock(&n->mu);
    jset(n->st, "sync_folders", clean); clean = NULL;
    save_locked(n);
    pthread_mutex_unlock(&n->mu);
done:
    cJSON_Delete(a); cJSON_Delete(clean);
}
void e_remove_drop(Node *n, const char *id, Out *o) {
    pthread_mutex_lock(&n->mu);
    cJSON *a = st_arr(n, "drops"), *d = find_by(a, "id", id);
    if (!d) out_fail(o, "no drop item %s", id);
    else {
        const char *path = js(cJSON_GetObjectItemCaseSensitive(d, "content"), "path");
        char *dir = xasprintf("%s/drops/", n->data);
        if (path && !strncmp(path, dir, strlen(dir))) unlink(path);
        free(dir);
        cJSON_Delete(cJSON_DetachItemViaPointer(a, d));
        save_locked(n);
    }
    pthread_mutex_unlock(&n->mu);
}
/* A pairing offer for a PC to scan: uri, a QR-style SVG, expiry (unix seconds) and a 6-digit code. */
void e_offer(Node *n, Out *o) {
    uint8_t r[4]; rand_bytes(r, 4);
    snprintf(n->offer_code, sizeof n->offer_code, "%06u", (unsigned)(((uint32_t)r[0] << 24 | r[1] << 16 | r[2] << 8 | r[3]) % 1000000));
    uint64_t exp = (uint64_t)now_s() + 600;
    char *uri = xasprintf("pdb://pair?v=1&id=%s&fp=%s&code=%s&exp=%llu", n->id, n->fp, n->offer_code, (unsigned long long)exp);
    uint8_t h[32]; sha256(uri, strlen(uri), h);
    W svg = {0};
    const char *head = "<svg xmlns=\"http://www.w3.org/2000/svg\" viewBox=\"0 0 33 33\" shape-rendering=\"crispEdges\">"
                       "<rect width=\"33\" height=\"33\" fill=\"#fff\"/><path fill=\"#000\" d=\"";
    w_put(&svg, head, strlen(head));
    for (int y = 0; y < 25; y++)
        for (int x = 0; x < 25; x++) {
            int fx = x < 7 ? x : x >= 18 ? x - 18 : -1, fy = y < 7 ? y : y >= 18 ? y - 18 : -1, on;
            if (fx >= 0 && fy >= 0 && !(x >= 18 && y >= 18))   /* finder patterns */
                on = fx == 0 || fx == 6 || fy == 0 || fy == 6 || (fx >= 2 && fx <= 4 && fy >= 2 && fy <= 4);
            else { int bit = (y * 25 + x) * 7 % 256; on = h[bit / 8] >> (bit % 8) & 1; }
            if (on) { char c[32]; int k = snprintf(c, sizeof c, "M%d %dh1v1h-1z", x + 4, y + 4); w_put(&svg, c, k); }
        }
    w_put(&svg, "\"/></svg>", 9); w_u8(&svg, 0);
    W w = {0};
    w_str(&w, uri); w_str(&w, (char *)svg.d); w_u64(&w, exp); w_str(&w, n->offer_code);
    o->rb = w_rb(&w);
    free(svg.d); free(uri);
}

/* ---------- pairing ---------- */
static void url_decode(char *s) {
    char *o = s;
    for (; *s; s++) {
        if (*s == '%' && s[1] && s[2]) { char h[3] = {s[1], s[2], 0}; *o++ = (char)strtol(h, NULL, 16); s += 2; }
        else *o++ = *s == '+' ? ' ' : *s;
    }
    *o = 0;
}
static void sas_of(const char *a, const char *b, const char *c, const char *d, char out[7]) {
    char *s = xasprintf("%s%s%s%s", a, b, c, d);
    uint8_t h[32]; sha256(s, strlen(s), h); free(s);
    snprintf(out, 7, "%06u", (unsigned)(((uint32_t)h[0] << 24 | h[1] << 16 | h[2] << 8 | h[3]) % 1000000));
}
static void pair_common(Node *n, const char *host, int port, const char *key, const char *val, Out *o) {
    char err[200] = "", nonce[33], sas[7];
    pthread_mutex_lock(&n->mu); int stop = n->stopping; pthread_mutex_unlock(&n->mu);
    if (stop) { out_fail(o, "the node is shut down"); return; }
    Conn *c = c_dial(host, port, 150, err, sizeof err);
    if (!c) { out_fail(o, "cannot reach %s:%d: %s", host, port, err); return; }
    rand_hex(nonce, 16);
    cJSON *m = jo("ssssssss", "op", "pair", "id", n->id, "name", n->name, "platform", "android", "type", n->type,
                  "fp", n->fp, "nonce", nonce, key, val), *r = NULL, *r2 = NULL;
    c_send(c, m); cJSON_Delete(m);
    r = c_recv(c);
    if (!r) { out_fail(o, "the PC closed the connection"); goto done; }
    if (!jb(r, "ok")) { out_fail(o, "%s", js(r, "error") ? js(r, "error") : "pairing refused"); goto done; }
    const char *pid = js(r, "id"), *pname = js(r, "name") ? js(r, "name") : "PC", *plat = js(r, "platform") ? js(r, "platform") : "";
    if (!pid || !js(r, "nonce")) { out_fail(o, "malformed pairing answer"); goto done; }
    sas_of(nonce, js(r, "nonce"), n->id, pid, sas);
    int yes = HOOK_BOOL(confirm_pairing, rb_str(pname), rb_str(plat), rb_str(sas));
    m = jo("sb", "op", "pair_confirm", "accept", yes);
    c_send(c, m); cJSON_Delete(m);
    r2 = c_recv(c);
    if (!yes) { out_fail(o, "pairing was declined"); goto done; }
    if (!r2 || !jb(r2, "ok") || !js(r2, "token")) { out_fail(o, "%s", r2 && js(r2, "error") ? js(r2, "error") : "the PC did not confirm"); goto done; }
    cJSON *d = jo("ssssssisbj", "id", pid, "name", pname, "platform", plat, "type", js(r, "type") ? js(r, "type") : "laptop",
                  "fp", js(r, "fp") ? js(r, "fp") : "", "host", host, "port", port, "token", js(r2, "token"), "blocked", 0,
                  "grants", cJSON_CreateObject());
    W w = {0};
    pthread_mutex_lock(&n->mu);
    cJSON *a = st_arr(n, "devices"), *old = dev_locked(n, pid);
    if (old) {   /* re-pairing keeps the user's name and grants */
        jset(d, "grants", cJSON_Duplicate(cJSON_GetObjectItemCaseSensitive(old, "grants"), 1));
        cJSON_Delete(cJSON_DetachItemViaPointer(a, old));
    }
    cJSON_AddItemToArray(a, d);
    save_locked(n);
    w_device(&w, d, connected_locked(n, pid));
    pthread_mutex_unlock(&n->mu);
    o->rb = w_rb(&w);
    emit(n, jo("ss", "event", "paired", "device", pid));
    emit(n, jo("s", "event", "device_state"));
done:
    cJSON_Delete(r); cJSON_Delete(r2); c_close(c);
}
/* pdb://pair?v=1&host=H&port=P&id=ID&name=NAME&fp=FP&secret=S */
void j_pair_with(Job *j, Out *o) {
    const char *uri = j->s[0];
    if (strncmp(uri, "pdb://pair?", 11)) { out_fail(o, "not a pairing link: %s", uri); return; }
    char *q = strdup(uri + 11), *save = NULL, *host = NULL, *secret = NULL; int port = 0;
    for (char *kv = strtok_r(q, "&", &save); kv; kv = strtok_r(NULL, "&", &save)) {
        char *eq = strchr(kv, '=');
        if (!eq) continue;
        *eq = 0; url_decode(eq + 1);
        if (!strcmp(kv, "host")) host = eq + 1;
        else if (!strcmp(kv, "port")) port = atoi(eq + 1);
        else if (!strcmp(kv, "secret")) secret = eq + 1;
    }
    if (!host || !port || !secret) out_fail(o, "the pairing link lacks host, port or secret");
    else pair_common(j->n, host, port, "secret", secret, o);
    free(q);
}
void j_pair_code(Job *j, Out *o) {
    const char *id = j->s[0], *code = j->s[1];
    if (strlen(code) != 6 || strspn(code, "0123456789") != 6) { out_fail(o, "the code must be 6 digits"); return; }
    cJSON *list = scan_announce(), *a = find_by(list, "id", id);
    if (!a) out_fail(o, "device %s is not nearby", id);
    else pair_common(j->n, js(a, "host"), (int)jnum(a, "port"), "code", code, o);
    cJSON_Delete(list);
}

/* ---------- sessions: what a PC starts arrives here ---------- */
static char *peer_name(Node *n, const char *dev) {
    cJSON *d = dev_copy(n, dev);
    char *s = strdup(d && js(d, "name") ? js(d, "name") : dev);
    cJSON_Delete(d);
    return s;
}
static cJSON *add_drop(Node *n, const char *from, const char *kind, const char *name, const char *text,
                       const char *url, const char *path, int64_t size) {
    char id[17]; rand_hex(id, 8);
    cJSON *content = jo("sL", "kind", kind, "size", size);   /* a link drop has no text, a text drop no url */
    if (text) cJSON_AddStringToObject(content, "text", text);
    if (url) cJSON_AddStringToObject(content, "url", url);
    if (path) cJSON_AddStringToObject(content, "path", path);
    cJSON *it = jo("sssLj", "id", id, "name", name, "from_device", from, "created_at", now_ms(), "content", content);
    pthread_mutex_lock(&n->mu);
    cJSON_AddItemToArray(st_arr(n, "drops"), it);
    save_locked(n);
    cJSON *copy = cJSON_Duplicate(it, 1);
    pthread_mutex_unlock(&n->mu);
    return copy;
}
/* Files pushed by the PC: saved into downloadDir with progress, done/failed events. */
static cJSON *recv_files(Node *n, Conn *c, const char *dev, cJSON *m, int *broken) {
    const char *tid = js(m, "transfer_id") ? js(m, "transfer_id") : "t";
    cJSON *files = cJSON_GetObjectItemCaseSensitive(m, "files"), *f, *saved = cJSON_CreateArray();
    Prog p = {n, tid, dev, "receive", "", 0, 0, now_s(), 0};
    cJSON_ArrayForEach(f, files) p.total += (uint64_t)jnum(f, "size");
    char *err = NULL, cur[256] = "";
    cJSON_ArrayForEach(f, files) {
        char *path = unique_path(n->dl, js(f, "name") ? js(f, "name") : "file");
        FILE *fp = fopen(path, "wb");
        if (!fp && !err) err = xasprintf("cannot write %s: %s", path, strerror(errno));
        snprintf(cur, sizeof cur, "%s", base_name(path));
        p.file = cur;
        if (!c_copy_in(c, fp, (uint64_t)jnum(f, "size"), &p)) { *broken = 1; if (!err) err = strdup("the connection broke"); }
        if (fp && fclose(fp) && !err) err = xasprintf("cannot write %s", path);
        if (!err) cJSON_AddItemToArray(saved, cJSON_CreateString(path)); else unlink(path);
        free(path);
        if (*broken) break;
    }
    prog_emit(&p, 1);
    cJSON *rep;
    if (err) {
        emit(n, jo("ssbs", "event", "transfer_failed", "peer", dev, "incoming", 1, "error", err));
        rep = jo("bs", "ok", 0, "error", err);
        cJSON_Delete(saved);
    } else {
        cJSON *report = jo("sjiL", "transfer_id", tid, "saved_paths", cJSON_Duplicate(saved, 1), "files",
                           cJSON_GetArraySize(saved), "bytes", (int64_t)p.done);
        emit(n, jo("sjsb", "event", "transfer_done", "report", report, "peer", dev, "incoming", 1));
        rep = jo("bj", "ok", 1, "saved", saved);
    }
    free(err);
    return rep;
}
static cJSON *push_camera(Node *n, Conn *c, const char *dev, const char *name, cJSON *m, int rid) {
    if (!granted(n, dev, "camera")) return jo("bs", "ok", 0, "error", "camera is not allowed for this PC");
    RustCallStatus st = {0}; int8_t avail = 0;
    if (n->vt->camera_available && !n->hooks_freed) { n->vt->camera_available(n->hooks, &avail, &st); if (!hook_done(&st, "camera_available")) avail = 0; }
    if (!avail) return jo("bs", "ok", 0, "error", "this phone has no camera");
    if (!HOOK_BOOL(confirm_consent, rb_str(name), rb_str("camera"))) return jo("bs", "ok", 0, "error", "the user declined");
    int width = jnum(m, "width") > 0 ? (int)jnum(m, "width") : 640, fps = jnum(m, "fps") > 0 ? (int)jnum(m, "fps") : 5;
    int want = jnum(m, "frames") > 0 ? (int)jnum(m, "frames") : 1, got = 0;
    if (!HOOK_BOOL(camera_open, (uint32_t)width, (uint8_t)fps)) return jo("bs", "ok", 0, "error", "the camera could not be opened");
    emit(n, jo("ssb", "event", "camera_active", "from", dev, "active", 1));
    int ok = 1;
    while (got < want && ok) {
        int hok;
        RustBuffer fb = hook_rb(n, n->vt->camera_frame, "camera_frame", &hok);
        R r = {fb.data, fb.len, 0, 0};
        if (!hok || !r_u8(&r)) { rb_release(fb); break; }
        uint32_t w = r_u32(&r), h = r_u32(&r); size_t len; uint8_t *jpeg = r_bytes(&r, &len);
        rb_release(fb);
        cJSON *fm = jo("iiiii", "rid", rid, "frame", got, "width", (int)w, "height", (int)h, "blob", (int)len);
        ok = c_send(c, fm) && c_write(c, jpeg, len);
        cJSON_Delete(fm); free(jpeg);
        got++;
    }
    RustCallStatus cs = {0}; uint8_t dummy = 0;
    if (n->vt->camera_close && !n->hooks_freed) { n->vt->camera_close(n->hooks, &dummy, &cs); hook_done(&cs, "camera_close"); }
    emit(n, jo("ssb", "event", "camera_active", "from", dev, "active", 0));
    return jo("bi", "ok", 1, "frames", got);
}
static cJSON *push_find(Node *n, const char *dev, cJSON *m) {
    if (!granted(n, dev, "find_device")) return jo("bs", "ok", 0, "error", "find_device is not allowed for this PC");
    int ring = jb(m, "ring"), locate = jb(m, "locate"), rang = 0;
    emit(n, jo("ssb", "event", "find_requested", "from", dev, "locate", locate));
    if (ring) rang = HOOK_BOOL(find_ring, jnum(m, "seconds") > 0 ? (uint32_t)jnum(m, "seconds") : 30, arg_optstr(js(m, "message")));
    cJSON *loc = NULL;
    if (locate) {
        int ok; RustBuffer b = hook_rb(n, n->vt->find_locate, "find_locate", &ok);
        R r = {b.data, b.len, 0, 0};
        if (ok && r_u8(&r)) {
            double lat = r_f64(&r), lon = r_f64(&r); float acc = r_f32(&r); uint64_t at = r_u64(&r);
            if (!r.bad) loc = jo("dddL", "lat", lat, "lon", lon, "accuracy_m", (double)acc, "at", (int64_t)at);
        }
        rb_release(b);
    }
    return jo("bbbj", "ok", 1, "rang", rang, "located", loc != NULL, "location", loc);
}
static cJSON *push_cert(Node *n, const char *dev, const char *name, cJSON *m, const uint8_t *blob, size_t blen) {
    if (!granted(n, dev, "cert_move")) return jo("bs", "ok", 0, "error", "cert_move is not allowed for this PC");
    const char *subject = js(m, "subject") ? js(m, "subject") : "certificate";
    char sha[65]; sha_hex(blob, blen, sha);
    pthread_mutex_lock(&n->mu);
    int already = find_by(st_arr(n, "certs"), "sha256", sha) != NULL;
    pthread_mutex_unlock(&n->mu);
    if (!already) {
        char *detail = xasprintf("Install the certificate \"%s\" (issuer %s) sent by %s?", subject,
                                 js(m, "issuer") ? js(m, "issuer") : "unknown", name);
        int yes = HOOK_BOOL(confirm_detail, rb_str(name), rb_str("cert_move"), rb_str(detail));
        free(detail);
        if (!yes) return jo("bs", "ok", 0, "error", "the user declined");
        char *dir = xasprintf("%s/certs", n->data), *path = unique_path(dir, js(m, "name") ? js(m, "name") : "cert.pem");
        if (!write_file(path, blob, blen)) { free(dir); free(path); return jo("bs", "ok", 0, "error", "cannot store the certificate"); }
        char id[17]; rand_hex(id, 8);
        cJSON *cert = jo("ssssssss", "id", id, "ca", js(m, "issuer") ? js(m, "issuer") : "", "folder", dir, "subject", subject,
                         "path", path, "from", dev, "sha256", sha, "name", base_name(path));
        if (cJSON_IsNumber(cJSON_GetObjectItemCaseSensitive(m, "not_after"))) cJSON_AddNumberToObject(cert, "not_after", jnum(m, "not_after"));
        else cJSON_AddNullToObject(cert, "not_after");
        pthread_mutex_lock(&n->mu);
        cJSON_AddItemToArray(st_arr(n, "certs"), cert);
        save_locked(n);
        pthread_mutex_unlock(&n->mu);
        free(dir); free(path);
    }
    emit(n, jo("ssbs", "event", "cert_received", "subject", subject, "already", already, "from", dev));
    return jo("bb", "ok", 1, "already", already);
}
static cJSON *handle_push(Node *n, Conn *c, const char *dev, cJSON *m, int *broken) {
    const char *op = js(m, "op") ? js(m, "op") : "";
    int rid = (int)jnum(m, "rid");
    uint8_t *blob = NULL; size_t blen = 0;
    int streamed = !strcmp(op, "files") || !strcmp(op, "drop");
    if (cJSON_HasObjectItem(m, "blob") && !streamed) {
        blen = (size_t)jnum(m, "blob"); blob = malloc(blen + 1);
        if (!c_read(c, blob, blen)) { free(blob); *broken = 1; return NULL; }
        blob[blen] = 0;
    }
    char *name = peer_name(n, dev);
    cJSON *rep = NULL;
    if (!strcmp(op, "text")) {
        rep = jo("b", "ok", HOOK_BOOL(set_clipboard, rb_str(js(m, "text") ? js(m, "text") : "")));
    } else if (!strcmp(op, "url")) {
        rep = jo("b", "ok", HOOK_BOOL(open_url, rb_str(js(m, "url") ? js(m, "url") : "")));
    } else if (!strcmp(op, "clipboard")) {
        W w = {0};
        w_optstr(&w, js(m, "text")); w_optstr(&w, js(m, "html"));
        w_u8(&w, blob != NULL); if (blob) w_bytes(&w, blob, blen);
        w_u8(&w, jb(m, "sensitive"));
        rep = jo("b", "ok", HOOK_BOOL(set_clipboard_rich, w_rb(&w)));
    } else if (!strcmp(op, "files")) {
        rep = recv_files(n, c, dev, m, broken);
    } else if (!strcmp(op, "drop")) {
        const char *kind = js(m, "kind") ? js(m, "kind") : "text";
        char *path = NULL; int64_t size = 0;
        if (cJSON_HasObjectItem(m, "blob")) {
            char *dir = xasprintf("%s/drops", n->data);
            path = unique_path(dir, js(m, "name") ? js(m, "name") : "drop");
            free(dir);
            size = (int64_t)jnum(m, "blob");
            FILE *f = fopen(path, "wb");
            if (!c_copy_in(c, f, (uint64_t)size, NULL)) *broken = 1;
            if (f) fclose(f);
        }
        const char *text = js(m, "text"), *url = js(m, "url");
        const char *label = js(m, "name") ? js(m, "name") : text ? text : url ? url : kind;
        cJSON *it = add_drop(n, dev, kind, label, text, url, path, size);
        cJSON *items = cJSON_CreateArray();
        cJSON_AddItemToArray(items, cJSON_Duplicate(it, 1));
        emit(n, jo("ssj", "event", "drop_received", "from", dev, "items", items));
        rep = jo("bs", "ok", 1, "id", js(it, "id"));
        cJSON_Delete(it); free(path);
    } else if (!strcmp(op, "find")) {
        rep = push_find(n, dev, m);
    } else if (!strcmp(op, "camera")) {
        rep = push_camera(n, c, dev, name, m, rid);
    } else if (!strcmp(op, "cert")) {
        rep = push_cert(n, dev, name, m, blob ? blob : (uint8_t *)"", blen);
    } else if (!strcmp(op, "notif_reply") || !strcmp(op, "notif_dismiss")) {
        int reply = op[6] == 'r';
        if (!granted(n, dev, "notification")) rep = jo("bs", "ok", 0, "error", "notification is not allowed for this PC");
        else if (reply) {
            int ok = HOOK_BOOL(notification_reply, rb_str(js(m, "key") ? js(m, "key") : ""), rb_str(js(m, "text") ? js(m, "text") : ""));
            if (ok) emit(n, jo("ss", "event", "notification_replied", "from", dev));
            rep = jo("b", "ok", ok);
        } else rep = jo("b", "ok", HOOK_BOOL(notification_dismiss, rb_str(js(m, "key") ? js(m, "key") : "")));
    } else if (!strcmp(op, "ping")) {
        rep = jo("b", "ok", 1);
    } else {
        rep = jo("bs", "ok", 0, "error", "unknown request");
    }
    if (rep && !cJSON_IsTrue(cJSON_GetObjectItem(rep, "ok")) && !js(rep, "error")) cJSON_AddStringToObject(rep, "error", "the phone refused");
    free(name); free(blob);
    if (rep) cJSON_AddNumberToObject(rep, "rid", rid);
    return rep;
}
typedef struct { Node *n; Sess *s; } SessArg;
static void *session_thread(void *arg) {
    SessArg *sa = arg; Node *n = sa->n; Sess *s = sa->s;
    free(sa);
    emit(n, jo("ss", "event", "session_up", "device", s->dev));
    emit(n, jo("s", "event", "device_state"));
    for (;;) {
        cJSON *m = c_recv(s->c);
        if (!m) break;
        if (js(m, "op") && !strcmp(js(m, "op"), "bye")) { cJSON_Delete(m); break; }
        int broken = 0;
        cJSON *rep = handle_push(n, s->c, s->dev, m, &broken);
        cJSON_Delete(m);
        if (rep) { if (!c_send(s->c, rep)) broken = 1; cJSON_Delete(rep); }
        if (broken) break;
    }
    pthread_mutex_lock(&n->mu);
    for (Sess **pp = &n->sess; *pp; pp = &(*pp)->next) if (*pp == s) { *pp = s->next; break; }
    int stop = n->stopping;
    pthread_mutex_unlock(&n->mu);
    if (!stop) {
        emit(n, jo("ss", "event", "session_down", "device", s->dev));
        emit(n, jo("s", "event", "device_state"));
    }
    c_close(s->c); free(s);
    node_iunref(n);
    return NULL;
}
void j_connect(Job *j, Out *o) {
    Node *n = j->n;
    pthread_mutex_lock(&n->mu);
    int up = connected_locked(n, j->s[0]);
    pthread_mutex_unlock(&n->mu);
    if (up) return;
    Conn *c = dial_dev(n, j->s[0], NULL, o);
    if (!c) return;
    cJSON *r = c_call(n, c, jo("ss", "op", "session", "name", n->name), NULL, NULL, 0, NULL, o);
    if (!r) { c_close(c); return; }
    cJSON_Delete(r);
    struct timeval tv = {0, 0};   /* sessions wait for the PC without a timeout */
    setsockopt(c->fd, SOL_SOCKET, SO_RCVTIMEO, &tv, sizeof tv);
    pthread_mutex_lock(&n->mu);
    if (n->stopping || connected_locked(n, j->s[0]) || !dev_locked(n, j->s[0])) {
        pthread_mutex_unlock(&n->mu); c_close(c); return;
    }
    Sess *s = calloc(1, sizeof *s);
    snprintf(s->dev, sizeof s->dev, "%s", j->s[0]); s->c = c;
    s->next = n->sess; n->sess = s; n->irefs++;
    pthread_mutex_unlock(&n->mu);
    SessArg *sa = malloc(sizeof *sa); sa->n = n; sa->s = s;
    spawn(session_thread, sa);
}
void j_disconnect(Job *j, Out *o) {
    Node *n = j->n;
    pthread_mutex_lock(&n->mu);
    if (!dev_locked(n, j->s[0])) out_unknown(o);
    for (Sess *s = n->sess; s; s = s->next)
        if (!strcmp(s->dev, j->s[0])) shutdown(s->c->fd, SHUT_RDWR);   /* the session thread reports session_down */
    pthread_mutex_unlock(&n->mu);
}
/* Stops sessions, discovery and input, waits (up to 3 s) for the engine's threads, then gives the
 * hooks handle back: after shutdown the node calls no hook, so a test can drop its vtable. */
void j_shutdown(Job *j, Out *o) {
    Node *n = j->n;
    pthread_mutex_lock(&n->mu);
    node_stop_locked(n);
    pthread_mutex_unlock(&n->mu);
    j_input_stop(j, o);
    for (int i = 0; i < 300; i++) {
        pthread_mutex_lock(&n->mu);
        int busy = n->irefs > 1;
        pthread_mutex_unlock(&n->mu);
        if (!busy) break;
        usleep(10000);
    }
    pthread_mutex_lock(&n->mu);
    int first = !n->hooks_freed;
    n->hooks_freed = 1;
    pthread_mutex_unlock(&n->mu);
    if (first && n->vt && n->vt->free) n->vt->free(n->hooks);
}

/* ---------- requests to the PC ---------- */
void j_simple(Job *j, Out *o) {   /* text, url, drop_text */
    cJSON *r = call1(j->n, j->s[0], jo("ss", "op", j->s[1], j->s[2], j->s[3]), o);
    cJSON_Delete(r);
}
void j_clipboard(Job *j, Out *o) {
    Conn *c = dial_dev(j->n, j->s[0], NULL, o);
    if (!c) return;
    cJSON *m = cJSON_Duplicate(j->j, 1);
    cJSON_AddStringToObject(m, "op", "clipboard");
    cJSON_Delete(c_call(j->n, c, m, j->blob ? j->blob : (uint8_t *)"", NULL, j->blob ? j->blen : 0, NULL, o));
    c_close(c);
}
void j_files(Job *j, Out *o) {
    Node *n = j->n; cJSON *dev = NULL;
    uint64_t total = 0; struct stat sb;
    for (int i = 0; i < j->nlist; i++) {
        if (stat(j->list[i], &sb) || !S_ISREG(sb.st_mode)) { out_fail(o, "cannot read %s", j->list[i]); return; }
        total += sb.st_size;
    }
    if (!j->nlist) { out_fail(o, "no files given"); return; }
    Conn *c = dial_dev(n, j->s[0], &dev, o);
    if (!c) return;
    char tid[33]; rand_hex(tid, 8);
    Prog p = {n, tid, j->s[0], "send", "", 0, total, now_s(), 0};
    int files = 0;
    for (int i = 0; i < j->nlist && !o->code; i++) {
        FILE *f = fopen(j->list[i], "rb");
        if (!f || fstat(fileno(f), &sb)) { out_fail(o, "cannot read %s", j->list[i]); if (f) fclose(f); break; }
        p.file = base_name(j->list[i]);
        cJSON *m = jo("sssLb", "op", "file", "name", p.file, "transfer_id", tid, "size", (int64_t)sb.st_size, "drop", j->b1);
        cJSON *r = c_call(n, c, m, NULL, f, sb.st_size, &p, o);
        fclose(f);
        if (r) files++;
        cJSON_Delete(r);
    }
    c_close(c); cJSON_Delete(dev);
    if (o->code) {
        emit(n, jo("ssbs", "event", "transfer_failed", "peer", j->s[0], "incoming", 0, "error", "the transfer failed"));
        return;
    }
    prog_emit(&p, 1);
    uint64_t ms = (uint64_t)((now_s() - p.t0) * 1000);
    emit(n, jo("sjsb", "event", "transfer_done", "report", jo("siLj", "transfer_id", tid, "files", files, "bytes", (int64_t)p.done,
              "saved_paths", cJSON_CreateArray()), "peer", j->s[0], "incoming", 0));
    W w = {0};
    w_u64(&w, files); w_u64(&w, p.done); w_u64(&w, 0); w_u64(&w, ms);
    o->rb = w_rb(&w);
}
void j_notification(Job *j, Out *o) {
    cJSON *m = cJSON_Duplicate(j->j, 1);
    const char *priv = j->s[1];
    if (!strcmp(priv, "app_name_only")) { jset(m, "title", cJSON_CreateNull()); jset(m, "body", cJSON_CreateNull()); }
    else if (!strcmp(priv, "title")) jset(m, "body", cJSON_CreateNull());
    else if (strcmp(priv, "title_and_body")) { cJSON_Delete(m); out_fail(o, "unknown privacy level %s", priv); return; }
    cJSON_AddStringToObject(m, "op", "notification");
    cJSON *r = call1(j->n, j->s[0], m, o);
    if (r) o->v = jb(r, "shown");
    cJSON_Delete(r);
}
void j_dismiss(Job *j, Out *o) {
    cJSON *r = call1(j->n, j->s[0], jo("ss", "op", "dismiss", "key", j->s[1]), o);
    if (r) o->v = jb(r, "dismissed");
    cJSON_Delete(r);
}
void j_find(Job *j, Out *o) {
    cJSON *r = call1(j->n, j->s[0], jo("sbbs", "op", "find", "ring", j->b1, "locate", j->b2, "message", j->s[1]), o);
    if (r) out_reply(o, r);
}
void j_lock(Job *j, Out *o) {
    cJSON *r = call1(j->n, j->s[0], jo("s", "op", "lock"), o);
    if (r) out_reply(o, r);
}
static cJSON *list_json(Job *j) {
    cJSON *a = cJSON_CreateArray();
    for (int i = 0; i < j->nlist; i++) cJSON_AddItemToArray(a, cJSON_CreateString(j->list[i]));
    return a;
}
void j_browse(Job *j, Out *o) {
    cJSON *r = call1(j->n, j->s[0], jo("sj", "op", "browse", "path", list_json(j)), o);
    if (!r) return;
    cJSON *e = cJSON_DetachItemFromObjectCaseSensitive(r, "entries");
    out_json(o, e ? e : cJSON_CreateArray());
    cJSON_Delete(r);
}
void j_fetch(Job *j, Out *o) {
    Conn *c = dial_dev(j->n, j->s[0], NULL, o);
    if (!c) return;
    cJSON *r = c_call(j->n, c, jo("sj", "op", "fetch", "path", list_json(j)), NULL, NULL, 0, NULL, o);
    if (r) {
        char *path = unique_path(j->n->dl, js(r, "name") ? js(r, "name") : "download");
        FILE *f = fopen(path, "wb");
        if (!f) out_fail(o, "cannot write %s", path);
        else if (!c_copy_in(c, f, (uint64_t)jnum(r, "blob"), NULL)) out_fail(o, "the download broke off");
        if (f && fclose(f) && !o->code) out_fail(o, "cannot write %s", path);
        if (o->code) unlink(path); else out_str(o, path);
        free(path); cJSON_Delete(r);
    }
    c_close(c);
}
void j_search(Job *j, Out *o) {
    cJSON *r = call1(j->n, j->s[0], jo("ss", "op", "search", "query", j->s[1]), o);
    if (r) out_reply(o, r);
}
void j_printers(Job *j, Out *o) {
    struct stat sb;
    int64_t size = j->s[1] && !stat(j->s[1], &sb) ? sb.st_size : 0;
    cJSON *r = call1(j->n, j->s[0], jo("ssL", "op", "printers", "file", j->s[1] ? base_name(j->s[1]) : NULL, "size", size), o);
    if (r) out_reply(o, r);
}
void j_print(Job *j, Out *o) {
    FILE *f = fopen(j->s[1], "rb"); struct stat sb;
    if (!f || fstat(fileno(f), &sb)) { out_fail(o, "cannot read %s", j->s[1]); if (f) fclose(f); return; }
    cJSON *opts = cJSON_Parse(j->s[2]);
    cJSON *m = jo("ss", "op", "print", "name", base_name(j->s[1]));
    if (cJSON_IsObject(opts)) {
        if (js(opts, "printer")) cJSON_AddStringToObject(m, "printer", js(opts, "printer"));
        cJSON_AddItemToObject(m, "options", opts);
    } else { cJSON_Delete(opts); cJSON_AddStringToObject(m, "printer", j->s[2]); }
    Conn *c = dial_dev(j->n, j->s[0], NULL, o);
    if (c) {
        cJSON *r = c_call(j->n, c, m, NULL, f, sb.st_size, NULL, o);
        if (r) out_reply(o, r);
        c_close(c);
    } else cJSON_Delete(m);
    fclose(f);
}
void j_send_cert(Job *j, Out *o) {
    pthread_mutex_lock(&j->n->mu);
    cJSON *cert = find_by(st_arr(j->n, "certs"), "id", j->s[1]);
    cert = cert ? cJSON_Duplicate(cert, 1) : NULL;
    pthread_mutex_unlock(&j->n->mu);
    size_t len; uint8_t *d = cert && js(cert, "path") ? read_file(js(cert, "path"), &len) : NULL;
    if (!d) { out_fail(o, cert ? "the certificate file is missing" : "no certificate %s", j->s[1]); cJSON_Delete(cert); return; }
    Conn *c = dial_dev(j->n, j->s[0], NULL, o);
    if (c) {
        cJSON *m = jo("ssss", "op", "cert", "id", js(cert, "id"), "subject", js(cert, "subject"), "name", js(cert, "name"));
        cJSON *r = c_call(j->n, c, m, d, NULL, len, NULL, o);
        if (r) out_reply(o, r);
        c_close(c);
    }
    free(d); cJSON_Delete(cert);
}
void j_sync_snippets(Job *j, Out *o) {
    Node *n = j->n;
    pthread_mutex_lock(&n->mu);
    cJSON *mine = cJSON_Duplicate(st_arr(n, "snippets"), 1);
    pthread_mutex_unlock(&n->mu);
    cJSON *r = call1(n, j->s[0], jo("sj", "op", "snippets", "snippets", mine), o), *e;
    if (!r) return;
    int received = 0;
    pthread_mutex_lock(&n->mu);
    cJSON *a = st_arr(n, "snippets");
    cJSON_ArrayForEach(e, cJSON_GetObjectItemCaseSensitive(r, "snippets")) {
        if (!js(e, "id")) continue;
        cJSON *l = find_by(a, "id", js(e, "id"));
        if (l && jnum(l, "updated") >= jnum(e, "updated")) continue;
        if (l) cJSON_Delete(cJSON_DetachItemViaPointer(a, l));
        cJSON_AddItemToArray(a, cJSON_Duplicate(e, 1));
        received++;
    }
    save_locked(n);
    pthread_mutex_unlock(&n->mu);
    cJSON_Delete(r);
    o->v = received;
    emit(n, jo("si", "event", "snippets_synced", "received", received));
}
/* Collects regular files under root as {relpath: [size, mtime]}. */
static void walk(const char *root, const char *rel, cJSON *out) {
    char *dir = *rel ? xasprintf("%s/%s", root, rel) : strdup(root);
    DIR *dp = opendir(dir); struct dirent *de;
    while (dp && (de = readdir(dp))) {
        if (de->d_name[0] == '.') continue;
        char *r = *rel ? xasprintf("%s/%s", rel, de->d_name) : strdup(de->d_name), *full = xasprintf("%s/%s", root, r);
        struct stat sb;
        if (!stat(full, &sb)) {
            if (S_ISDIR(sb.st_mode)) walk(root, r, out);
            else if (S_ISREG(sb.st_mode)) {
                cJSON *v = cJSON_CreateArray();
                cJSON_AddItemToArray(v, cJSON_CreateNumber((double)sb.st_size));
                cJSON_AddItemToArray(v, cJSON_CreateNumber((double)sb.st_mtime));
                cJSON_AddItemToObject(out, r, v);
            }
        }
        free(r); free(full);
    }
    if (dp) closedir(dp);
    free(dir);
}
static double at(cJSON *v, int i) { cJSON *x = cJSON_GetArrayItem(v, i); return x ? x->valuedouble : -1; }
static int same(cJSON *a, cJSON *b) { return a && b && at(a, 0) == at(b, 0) && at(a, 1) == at(b, 1); }
/* Two-way folder sync with the PC's folder of the same name: newer wins, deletions follow the
 * last synced state, both sides changed since then counts as a conflict (the newer copy wins). */
void j_sync_now(Job *j, Out *o) {
    Node *n = j->n; const char *folder = j->s[1];
    pthread_mutex_lock(&n->mu);
    cJSON *fe = find_by(st_arr(n, "sync_folders"), "name", folder);
    char *root = fe ? strdup(js(fe, "path")) : NULL;
    char *seenkey = xasprintf("%s/%s", j->s[0], folder);
    cJSON *seenall = cJSON_GetObjectItemCaseSensitive(n->st, "sync_seen");
    cJSON *seen = cJSON_Duplicate(cJSON_GetObjectItemCaseSensitive(seenall, seenkey), 1);
    pthread_mutex_unlock(&n->mu);
    if (!seen) seen = cJSON_CreateObject();
    cJSON *local = cJSON_CreateObject(), *r = NULL, *conflicts = cJSON_CreateArray();
    Conn *c = NULL;
    int sent = 0, received = 0, deleted = 0;
    if (!root) { out_fail(o, "no sync folder named %s", folder); goto done; }
    mkdirs(root);
    walk(root, "", local);
    if (!(c = dial_dev(n, j->s[0], NULL, o))) goto done;
    if (!(r = c_call(n, c, jo("ss", "op", "sync_list", "folder", folder), NULL, NULL, 0, NULL, o))) goto done;
    cJSON *remote = cJSON_GetObjectItemCaseSensitive(r, "files"), *all = cJSON_CreateObject(), *e;
    cJSON_ArrayForEach(e, local) cJSON_AddTrueToObject(all, e->string);
    cJSON_ArrayForEach(e, remote) if (!cJSON_HasObjectItem(all, e->string)) cJSON_AddTrueToObject(all, e->string);
    cJSON_ArrayForEach(e, seen) if (!cJSON_HasObjectItem(all, e->string)) cJSON_AddTrueToObject(all, e->string);
    cJSON_ArrayForEach(e, all) {
        if (o->code) break;
        const char *p = e->string;
        cJSON *L = cJSON_GetObjectItemCaseSensitive(local, p), *P = cJSON_GetObjectItemCaseSensitive(remote, p);
        cJSON *S = cJSON_GetObjectItemCaseSensitive(seen, p);
        int up = 0, down = 0;
        char *full = xasprintf("%s/%s", root, p);
        if (L && P) {
            if (at(L, 0) != at(P, 0) || at(L, 1) != at(P, 1)) {
                if (S && !same(L, S) && !same(P, S)) cJSON_AddItemToArray(conflicts, cJSON_CreateString(p));
                if (at(L, 1) >= at(P, 1)) up = 1; else down = 1;
            }
        } else if (L) {
            if (S) { unlink(full); deleted++; } else up = 1;
        } else if (P) {
            if (S) {
                cJSON *rr = c_call(n, c, jo("sss", "op", "sync_del", "folder", folder, "path", p), NULL, NULL, 0, NULL, o);
                if (rr) deleted++;
                cJSON_Delete(rr);
            } else down = 1;
        }
        if (up) {
            FILE *f = fopen(full, "rb");
            if (f) {
                cJSON *rr = c_call(n, c, jo("sssL", "op", "sync_put", "folder", folder, "path", p, "mtime", (int64_t)at(L, 1)),
                                   NULL, f, (uint64_t)at(L, 0), NULL, o);
                if (rr) sent++;
                cJSON_Delete(rr); fclose(f);
            }
        }
        if (down) {
            cJSON *rr = c_call(n, c, jo("sss", "op", "sync_get", "folder", folder, "path", p), NULL, NULL, 0, NULL, o);
            if (rr) {
                char *slash = strrchr(full, '/'); *slash = 0; mkdirs(full); *slash = '/';
                FILE *f = fopen(full, "wb");
                if (!c_copy_in(c, f, (uint64_t)jnum(rr, "blob"), NULL)) out_fail(o, "the sync broke off");
                if (f) fclose(f);
                struct utimbuf ut = {(time_t)jnum(rr, "mtime"), (time_t)jnum(rr, "mtime")};
                utime(full, &ut);
                received++;
                cJSON_Delete(rr);
            }
        }
        free(full);
    }
    cJSON_Delete(all);
    if (!o->code) {
        cJSON *after = cJSON_CreateObject();
        walk(root, "", after);
        pthread_mutex_lock(&n->mu);
        seenall = cJSON_GetObjectItemCaseSensitive(n->st, "sync_seen");
        if (!cJSON_IsObject(seenall)) { seenall = cJSON_CreateObject(); jset(n->st, "sync_seen", seenall); }
        jset(seenall, seenkey, after);
        save_locked(n);
        pthread_mutex_unlock(&n->mu);
        out_json(o, jo("iiij", "sent", sent, "received", received, "deleted", deleted, "conflicts", conflicts));
        conflicts = NULL;
    }
done:
    c_close(c); cJSON_Delete(r); cJSON_Delete(local); cJSON_Delete(seen); cJSON_Delete(conflicts);
    free(root); free(seenkey);
}
static int is_media(const char *p) {
    static const char *ext[] = {".jpg", ".jpeg", ".png", ".gif", ".webp", ".heic", ".heif", ".dng", ".mp4", ".mov", ".3gp", ".mkv", ".webm", NULL};
    const char *dot = strrchr(p, '.');
    for (int i = 0; dot && ext[i]; i++) if (!strcasecmp(dot, ext[i])) return 1;
    return 0;
}
/* Uploads photos and videos under the roots that the PC's backup folder lacks. */
void j_backup(Job *j, Out *o) {
    Node *n = j->n;
    cJSON *files = cJSON_CreateObject(), *e, *r = NULL;
    char **roots = calloc(j->nlist + 1, sizeof(char *));
    for (int i = 0; i < j->nlist; i++) {
        cJSON *one = cJSON_CreateObject();
        walk(j->list[i], "", one);
        cJSON_ArrayForEach(e, one) if (is_media(e->string)) {
            char *key = xasprintf("%s/%s", base_name(j->list[i]), e->string);
            cJSON *v = cJSON_Duplicate(e, 1);
            cJSON_AddItemToArray(v, cJSON_CreateNumber(i));
            cJSON_AddItemToObject(files, key, v);
            free(key);
        }
        cJSON_Delete(one);
        roots[i] = j->list[i];
    }
    Conn *c = dial_dev(n, j->s[0], NULL, o);
    int total = cJSON_GetArraySize(files), done = 0, saved = 0, skipped = 0; int64_t bytes = 0;
    if (c && (r = c_call(n, c, jo("s", "op", "backup_list"), NULL, NULL, 0, NULL, o))) {
        cJSON *have = cJSON_GetObjectItemCaseSensitive(r, "files");
        emit(n, jo("ssii", "event", "backup_progress", "peer", j->s[0], "done", 0, "total", total));
        cJSON_ArrayForEach(e, files) {
            cJSON *h = cJSON_GetObjectItemCaseSensitive(have, e->string);
            if (h && cJSON_IsNumber(h) && h->valuedouble == at(e, 0)) skipped++;
            else {
                const char *rel = strchr(e->string, '/') + 1;
                char *full = xasprintf("%s/%s", roots[(int)at(e, 2)], rel);
                FILE *f = fopen(full, "rb");
                free(full);
                if (!f) { skipped++; done++; continue; }
                cJSON *rr = c_call(n, c, jo("ssL", "op", "backup_put", "name", e->string, "mtime", (int64_t)at(e, 1)),
                                   NULL, f, (uint64_t)at(e, 0), NULL, o);
                fclose(f);
                if (!rr) break;
                cJSON_Delete(rr);
                saved++; bytes += (int64_t)at(e, 0);
            }
            done++;
            emit(n, jo("ssii", "event", "backup_progress", "peer", j->s[0], "done", done, "total", total));
        }
        if (!o->code)
            out_json(o, jo("iiLss", "saved", saved, "skipped", skipped, "bytes", bytes, "folder", js(r, "folder"), "device", j->s[0]));
    }
    c_close(c); cJSON_Delete(r); cJSON_Delete(files); free(roots);
}
/* Remote input: one connection from input_start to input_stop. */
void j_input_start(Job *j, Out *o) {
    Conn *c = dial_dev(j->n, j->s[0], NULL, o);
    if (!c) return;
    cJSON *r = c_call(j->n, c, jo("s", "op", "input_start"), NULL, NULL, 0, NULL, o);
    if (!r) { c_close(c); return; }
    cJSON_Delete(r);
    pthread_mutex_lock(&j->n->in_mu);
    c_close(j->n->in_conn);
    j->n->in_conn = c;
    pthread_mutex_unlock(&j->n->in_mu);
}
void j_input_send(Job *j, Out *o) {
    cJSON *ev = cJSON_Parse(j->s[0]);
    if (!cJSON_IsArray(ev)) { cJSON_Delete(ev); out_fail(o, "input events must be a JSON array"); return; }
    pthread_mutex_lock(&j->n->in_mu);
    if (!j->n->in_conn) { out_fail(o, "input was not started"); cJSON_Delete(ev); }
    else {
        cJSON *r = c_call(j->n, j->n->in_conn, jo("sj", "op", "input", "events", ev), NULL, NULL, 0, NULL, o);
        if (!r) { c_close(j->n->in_conn); j->n->in_conn = NULL; }
        cJSON_Delete(r);
    }
    pthread_mutex_unlock(&j->n->in_mu);
}
void j_input_stop(Job *j, Out *o) {
    pthread_mutex_lock(&j->n->in_mu);
    if (j->n->in_conn) {
        Out ignore = {0};
        cJSON_Delete(c_call(j->n, j->n->in_conn, jo("s", "op", "input_stop"), NULL, NULL, 0, NULL, &ignore));
        rb_release(ignore.err);
        c_close(j->n->in_conn); j->n->in_conn = NULL;
    }
    pthread_mutex_unlock(&j->n->in_mu);
    (void)o;
}
