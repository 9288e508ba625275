/* Stand-in for the pdb_ffi engine (the native library behind uniffi/pdb_ffi), written for this project.
 * This file is the C ABI the Kotlin bindings bind to: contract version, checksums, RustBuffer
 * allocator, futures, BridgeNode exports (argument decoding) and the PlatformHooks exports. */
#include "pdb.h"
#include <stdlib.h>
#include <string.h>
#include <stdarg.h>
#include <stdio.h>

/* ---- RustBuffer: one malloc-based allocator serves both sides ---- */
static RustBuffer rb_alloc(uint64_t n) {
    RustBuffer b = {n, 0, malloc(n ? n : 1)};
    return b;
}
void rb_release(RustBuffer b) { free(b.data); }

RustBuffer ffi_pdb_ffi_rustbuffer_alloc(uint64_t size, RustCallStatus *st) {
    RustBuffer b = rb_alloc(size);
    b.len = size;
    memset(b.data, 0, size);
    (void)st;
    return b;
}
RustBuffer ffi_pdb_ffi_rustbuffer_from_bytes(ForeignBytes fb, RustCallStatus *st) {
    RustBuffer b = rb_alloc(fb.len > 0 ? (uint64_t)fb.len : 0);
    if (fb.len > 0) memcpy(b.data, fb.data, fb.len);
    b.len = fb.len > 0 ? fb.len : 0;
    (void)st;
    return b;
}
void ffi_pdb_ffi_rustbuffer_free(RustBuffer b, RustCallStatus *st) { (void)st; rb_release(b); }
RustBuffer ffi_pdb_ffi_rustbuffer_reserve(RustBuffer b, uint64_t add, RustCallStatus *st) {
    (void)st;
    if (b.capacity < b.len + add) {
        b.capacity = b.len + add;
        b.data = realloc(b.data, b.capacity ? b.capacity : 1);
    }
    return b;
}

/* ---- wire writer / reader (big-endian) ---- */
void w_put(W *w, const void *p, size_t n) {
    if (w->len + n > w->cap) {
        w->cap = (w->len + n) * 2 + 64;
        w->d = realloc(w->d, w->cap);
    }
    if (n) memcpy(w->d + w->len, p, n);
    w->len += n;
}
void w_u8(W *w, uint8_t v) { w_put(w, &v, 1); }
void w_u32(W *w, uint32_t v) { uint8_t b[4] = {v >> 24, v >> 16, v >> 8, v}; w_put(w, b, 4); }
void w_u64(W *w, uint64_t v) { w_u32(w, v >> 32); w_u32(w, (uint32_t)v); }
void w_str(W *w, const char *s) { size_t n = s ? strlen(s) : 0; w_u32(w, (uint32_t)n); w_put(w, s, n); }
void w_optstr(W *w, const char *s) { w_u8(w, s != NULL); if (s) w_str(w, s); }
void w_bytes(W *w, const uint8_t *p, size_t n) { w_u32(w, (uint32_t)n); w_put(w, p, n); }
RustBuffer w_rb(W *w) {
    RustBuffer b = {w->cap, w->len, w->d};
    if (!b.data) b = rb_alloc(0);
    w->d = NULL; w->len = w->cap = 0;
    return b;
}
RustBuffer rb_str(const char *s) { W w = {0}; w_put(&w, s, strlen(s)); return w_rb(&w); }

static int r_need(R *r, size_t n) {
    if (r->bad || r->pos + n > r->len) { r->bad = 1; return 0; }
    return 1;
}
uint8_t r_u8(R *r) { return r_need(r, 1) ? r->d[r->pos++] : 0; }
uint32_t r_u32(R *r) {
    if (!r_need(r, 4)) return 0;
    const uint8_t *p = r->d + r->pos; r->pos += 4;
    return (uint32_t)p[0] << 24 | p[1] << 16 | p[2] << 8 | p[3];
}
uint64_t r_u64(R *r) { uint64_t hi = r_u32(r); return hi << 32 | r_u32(r); }
double r_f64(R *r) { uint64_t v = r_u64(r); double d; memcpy(&d, &v, 8); return d; }
float r_f32(R *r) { uint32_t v = r_u32(r); float f; memcpy(&f, &v, 4); return f; }
char *r_str(R *r) {
    uint32_t n = r_u32(r);
    if (!r_need(r, n)) return strdup("");
    char *s = malloc(n + 1);
    memcpy(s, r->d + r->pos, n); s[n] = 0; r->pos += n;
    return s;
}
char *r_optstr(R *r) { return r_u8(r) ? r_str(r) : NULL; }
uint8_t *r_bytes(R *r, size_t *n) {
    *n = r_u32(r);
    if (!r_need(r, *n)) { *n = 0; return NULL; }
    uint8_t *p = malloc(*n ? *n : 1);
    memcpy(p, r->d + r->pos, *n); r->pos += *n;
    return p;
}
char *rb_take_str(RustBuffer b) {
    char *s = malloc(b.len + 1);
    if (b.len) memcpy(s, b.data, b.len);
    s[b.len] = 0;
    rb_release(b);
    return s;
}

/* ---- outcomes ---- */
void out_fail(Out *o, const char *fmt, ...) {
    char msg[1024];
    va_list ap; va_start(ap, fmt); vsnprintf(msg, sizeof msg, fmt, ap); va_end(ap);
    W w = {0}; w_u32(&w, 1); w_str(&w, msg);
    rb_release(o->err);
    o->code = 1; o->err = w_rb(&w);
}
void out_unknown(Out *o) { W w = {0}; w_u32(&w, 2); rb_release(o->err); o->code = 1; o->err = w_rb(&w); }
void out_str(Out *o, const char *s) { rb_release(o->rb); o->rb = rb_str(s ? s : ""); }
void out_json(Out *o, cJSON *j) {
    char *s = cJSON_PrintUnformatted(j);
    out_str(o, s);
    free(s); cJSON_Delete(j);
}
static void set_status(Out *o, RustCallStatus *st) {
    if (o->code && st) { st->code = o->code; st->error_buf = o->err; o->err = (RustBuffer){0}; }
    else rb_release(o->err);
}

/* ---- contract version and checksums ---- */
uint32_t ffi_pdb_ffi_uniffi_contract_version(void) { return 30; }
#define CK(name, v) uint16_t uniffi_pdb_ffi_checksum_##name(void) { return v; }
CK(func_core_version, 23967) CK(func_self_test, 11207) CK(constructor_bridgenode_start, 32155)
CK(method_bridgenode_backup_media, 10915) CK(method_bridgenode_browse, 19372) CK(method_bridgenode_connect, 55274)
CK(method_bridgenode_create_pairing_offer, 33827) CK(method_bridgenode_delete_snippet, 58442)
CK(method_bridgenode_device_id, 21684) CK(method_bridgenode_devices, 36520) CK(method_bridgenode_disconnect, 16151)
CK(method_bridgenode_dismiss_notification, 20125) CK(method_bridgenode_drop_files, 54310)
CK(method_bridgenode_drop_text, 23093) CK(method_bridgenode_fetch_shared, 23309) CK(method_bridgenode_find_device, 65036)
CK(method_bridgenode_fingerprint, 12874) CK(method_bridgenode_input_send, 56627) CK(method_bridgenode_input_start, 14412)
CK(method_bridgenode_input_stop, 31341) CK(method_bridgenode_list_certs, 14140) CK(method_bridgenode_list_printers, 9608)
CK(method_bridgenode_lock_device, 65204) CK(method_bridgenode_my_drop, 19272) CK(method_bridgenode_nearby_devices, 34573)
CK(method_bridgenode_pair_with, 33084) CK(method_bridgenode_pair_with_code, 17454) CK(method_bridgenode_print_file, 53136)
CK(method_bridgenode_remove_drop_item, 46297) CK(method_bridgenode_rename_device, 53025) CK(method_bridgenode_revoke, 32431)
CK(method_bridgenode_save_snippet, 48550) CK(method_bridgenode_search_device, 9953) CK(method_bridgenode_send_cert, 29262)
CK(method_bridgenode_send_clipboard, 19250) CK(method_bridgenode_send_files, 59515)
CK(method_bridgenode_send_notification, 46134) CK(method_bridgenode_send_text, 4930) CK(method_bridgenode_send_url, 55788)
CK(method_bridgenode_set_grant, 29486) CK(method_bridgenode_set_sync_folders, 60655) CK(method_bridgenode_shutdown, 9830)
CK(method_bridgenode_snippets, 24711) CK(method_bridgenode_sync_folders, 5795) CK(method_bridgenode_sync_now, 56739)
CK(method_bridgenode_sync_snippets, 8768)
CK(method_platformhooks_load_identity, 49825) CK(method_platformhooks_store_identity, 40991)
CK(method_platformhooks_confirm_pairing, 8808) CK(method_platformhooks_set_clipboard, 46123)
CK(method_platformhooks_open_url, 13297) CK(method_platformhooks_on_event, 18137)
CK(method_platformhooks_confirm_consent, 34903) CK(method_platformhooks_camera_available, 59808)
CK(method_platformhooks_camera_open, 33128) CK(method_platformhooks_camera_frame, 47756)
CK(method_platformhooks_camera_close, 47687) CK(method_platformhooks_confirm_detail, 17275)
CK(method_platformhooks_find_ring, 28002) CK(method_platformhooks_find_locate, 28561)
CK(method_platformhooks_notification_reply, 65267) CK(method_platformhooks_notification_dismiss, 54988)
CK(method_platformhooks_set_clipboard_rich, 54436)

RustBuffer uniffi_pdb_ffi_fn_func_core_version(RustCallStatus *st) { (void)st; return rb_str("0.1.0-standin"); }
RustBuffer uniffi_pdb_ffi_fn_func_self_test(RustCallStatus *st) {
    (void)st;
    W w = {0}; w_str(&w, "ok"); R r = {w.d, w.len, 0, 0};
    char *s = r_str(&r); int ok = !strcmp(s, "ok") && !r.bad;
    free(s); free(w.d);
    return rb_str(ok ? "ok: stand-in engine, wire round trip passed" : "failed: wire round trip");
}

/* ---- futures: poll calls the continuation once per poll, free may come while work runs ---- */
typedef struct Fut { pthread_mutex_t mu; int refs, done; ContCb cb; uint64_t cbd; Out out; } Fut;

static void fut_unref(Fut *f) {
    pthread_mutex_lock(&f->mu);
    int r = --f->refs;
    pthread_mutex_unlock(&f->mu);
    if (r) return;
    rb_release(f->out.rb); rb_release(f->out.err);
    pthread_mutex_destroy(&f->mu);
    free(f);
}
static void fut_poll(uint64_t h, ContCb cb, uint64_t data) {
    Fut *f = (Fut *)(uintptr_t)h;
    pthread_mutex_lock(&f->mu);
    if (f->done) { pthread_mutex_unlock(&f->mu); cb(data, 0); return; }
    f->cb = cb; f->cbd = data;
    pthread_mutex_unlock(&f->mu);
}
static Out fut_take(uint64_t h, RustCallStatus *st) {
    Fut *f = (Fut *)(uintptr_t)h;
    pthread_mutex_lock(&f->mu);
    Out o = f->out;
    memset(&f->out, 0, sizeof f->out);
    int done = f->done;
    pthread_mutex_unlock(&f->mu);
    if (!done) { o.code = 2; o.err = rb_str("future completed before it was ready"); }
    set_status(&o, st);
    if (o.code) { rb_release(o.rb); o.rb = (RustBuffer){0}; }
    return o;
}
#define FUT(kind, T, expr) \
    void ffi_pdb_ffi_rust_future_poll_##kind(uint64_t h, ContCb cb, uint64_t d) { fut_poll(h, cb, d); } \
    void ffi_pdb_ffi_rust_future_cancel_##kind(uint64_t h) { (void)h; } \
    void ffi_pdb_ffi_rust_future_free_##kind(uint64_t h) { fut_unref((Fut *)(uintptr_t)h); } \
    T ffi_pdb_ffi_rust_future_complete_##kind(uint64_t h, RustCallStatus *st) { Out o = fut_take(h, st); return expr; }
FUT(u8, uint8_t, (uint8_t)o.v) FUT(u16, uint16_t, (uint16_t)o.v) FUT(u32, uint32_t, (uint32_t)o.v)
FUT(u64, uint64_t, o.v) FUT(i8, int8_t, (int8_t)o.v) FUT(i16, int16_t, (int16_t)o.v) FUT(i32, int32_t, (int32_t)o.v)
FUT(i64, int64_t, (int64_t)o.v) FUT(f32, float, (float)o.v) FUT(f64, double, (double)o.v)
FUT(rust_buffer, RustBuffer, o.rb)
void ffi_pdb_ffi_rust_future_poll_void(uint64_t h, ContCb cb, uint64_t d) { fut_poll(h, cb, d); }
void ffi_pdb_ffi_rust_future_cancel_void(uint64_t h) { (void)h; }
void ffi_pdb_ffi_rust_future_free_void(uint64_t h) { fut_unref((Fut *)(uintptr_t)h); }
void ffi_pdb_ffi_rust_future_complete_void(uint64_t h, RustCallStatus *st) { fut_take(h, st); }

/* ---- jobs: each async call runs on its own detached worker thread ---- */
Job *job_new(uint64_t h, void (*fn)(Job *, Out *)) {
    Job *j = calloc(1, sizeof *j);
    j->n = (Node *)(uintptr_t)h; j->fn = fn;
    return j;
}
void job_free(Job *j) {
    for (int i = 0; i < 4; i++) free(j->s[i]);
    for (int i = 0; i < j->nlist; i++) free(j->list[i]);
    free(j->list); free(j->blob); cJSON_Delete(j->j);
    free(j);
}
typedef struct { Job *j; Fut *f; } Run;
static void *job_thread(void *arg) {
    Run *r = arg;
    Out o = {0};
    if (!r->j->n && r->j->fn != j_start) { o.code = 2; o.err = rb_str("no BridgeNode handle"); }
    else r->j->fn(r->j, &o);
    if (r->j->n) node_release(r->j->n);   /* the call consumed its cloned handle */
    job_free(r->j);
    pthread_mutex_lock(&r->f->mu);
    r->f->out = o; r->f->done = 1;
    ContCb cb = r->f->cb; uint64_t d = r->f->cbd; r->f->cb = NULL;
    pthread_mutex_unlock(&r->f->mu);
    if (cb) cb(d, 0);
    fut_unref(r->f);
    free(r);
    return NULL;
}
uint64_t job_go(Job *j) {
    Fut *f = calloc(1, sizeof *f);
    pthread_mutex_init(&f->mu, NULL);
    f->refs = 2;
    Run *r = malloc(sizeof *r); r->j = j; r->f = f;
    pthread_t t; pthread_attr_t a;
    pthread_attr_init(&a); pthread_attr_setdetachstate(&a, PTHREAD_CREATE_DETACHED);
    if (pthread_create(&t, &a, job_thread, r)) job_thread(r);
    pthread_attr_destroy(&a);
    return (uint64_t)(uintptr_t)f;
}

/* ---- argument decoding helpers ---- */
static void take_list(Job *j, RustBuffer b) {
    R r = {b.data, b.len, 0, 0};
    uint32_t n = r_u32(&r);
    j->list = calloc(n + 1, sizeof(char *));
    for (uint32_t i = 0; i < n && !r.bad; i++) j->list[j->nlist++] = r_str(&r);
    rb_release(b);
}
static char *take_optstr(RustBuffer b) { R r = {b.data, b.len, 0, 0}; char *s = r_optstr(&r); rb_release(b); return s; }
static void jadd_opt(cJSON *o, const char *k, char *v) {
    if (v) cJSON_AddStringToObject(o, k, v); else cJSON_AddNullToObject(o, k);
    free(v);
}

/* ---- BridgeNode: constructor, clone/free, methods ---- */
const VTable *g_vtable;

uint64_t uniffi_pdb_ffi_fn_constructor_bridgenode_start(RustBuffer config, uint64_t hooks) {
    Job *j = job_new(0, j_start);
    R r = {config.data, config.len, 0, 0};
    for (int i = 0; i < 4; i++) j->s[i] = r_str(&r);   /* dataDir, downloadDir, deviceName, deviceType */
    j->b1 = r_u8(&r);                                  /* enableMdns */
    rb_release(config);
    j->hooks = hooks; j->vt = g_vtable;
    return job_go(j);
}
uint64_t uniffi_pdb_ffi_fn_clone_bridgenode(uint64_t h, RustCallStatus *st) {
    if (!h) { st->code = 2; st->error_buf = rb_str("null handle"); return 0; }
    node_retain((Node *)(uintptr_t)h);
    return h;
}
void uniffi_pdb_ffi_fn_free_bridgenode(uint64_t h, RustCallStatus *st) { (void)st; if (h) node_release((Node *)(uintptr_t)h); }

/* sync methods: consume the handle, report through the status */
#define NODE(h) Node *n = (Node *)(uintptr_t)(h); Out o = {0}; \
    if (!n) { st->code = 2; st->error_buf = rb_str("null handle"); return ret0; }
#define DONE_RB  node_release(n); set_status(&o, st); if (o.code) { rb_release(o.rb); return (RustBuffer){0}; } return o.rb;
#define DONE_VOID node_release(n); set_status(&o, st); rb_release(o.rb);
#define ret0 (RustBuffer){0}
RustBuffer uniffi_pdb_ffi_fn_method_bridgenode_devices(uint64_t h, RustCallStatus *st) { NODE(h) e_devices(n, &o); DONE_RB }
RustBuffer uniffi_pdb_ffi_fn_method_bridgenode_nearby_devices(uint64_t h, RustCallStatus *st) { NODE(h) e_nearby(n, &o); DONE_RB }
RustBuffer uniffi_pdb_ffi_fn_method_bridgenode_device_id(uint64_t h, RustCallStatus *st) { NODE(h) e_device_id(n, &o); DONE_RB }
RustBuffer uniffi_pdb_ffi_fn_method_bridgenode_fingerprint(uint64_t h, RustCallStatus *st) { NODE(h) e_fingerprint(n, &o); DONE_RB }
RustBuffer uniffi_pdb_ffi_fn_method_bridgenode_create_pairing_offer(uint64_t h, RustCallStatus *st) { NODE(h) e_offer(n, &o); DONE_RB }
RustBuffer uniffi_pdb_ffi_fn_method_bridgenode_snippets(uint64_t h, RustCallStatus *st) { NODE(h) e_list_json(n, "snippets", &o); DONE_RB }
RustBuffer uniffi_pdb_ffi_fn_method_bridgenode_sync_folders(uint64_t h, RustCallStatus *st) { NODE(h) e_list_json(n, "sync_folders", &o); DONE_RB }
RustBuffer uniffi_pdb_ffi_fn_method_bridgenode_list_certs(uint64_t h, RustCallStatus *st) { NODE(h) e_list_json(n, "certs", &o); DONE_RB }
RustBuffer uniffi_pdb_ffi_fn_method_bridgenode_my_drop(uint64_t h, RustCallStatus *st) { NODE(h) e_list_json(n, "drops", &o); DONE_RB }
RustBuffer uniffi_pdb_ffi_fn_method_bridgenode_save_snippet(uint64_t h, RustBuffer id, RustBuffer title, RustBuffer text, RustCallStatus *st) {
    char *a = take_optstr(id), *b = rb_take_str(title), *c = rb_take_str(text);
    Node *n = (Node *)(uintptr_t)h; Out o = {0};
    if (n) e_save_snippet(n, a, b, c, &o);
    free(a); free(b); free(c);
    if (!n) { st->code = 2; st->error_buf = rb_str("null handle"); return ret0; }
    DONE_RB
}
#undef ret0
#define ret0
#define S1(x) char *a = rb_take_str(x)
void uniffi_pdb_ffi_fn_method_bridgenode_set_sync_folders(uint64_t h, RustBuffer p, RustCallStatus *st) {
    S1(p); NODE(h) e_set_sync_folders(n, a, &o); free(a); DONE_VOID }
void uniffi_pdb_ffi_fn_method_bridgenode_revoke(uint64_t h, RustBuffer id, RustCallStatus *st) {
    S1(id); NODE(h) e_revoke(n, a, &o); free(a); DONE_VOID }
void uniffi_pdb_ffi_fn_method_bridgenode_remove_drop_item(uint64_t h, RustBuffer id, RustCallStatus *st) {
    S1(id); NODE(h) e_remove_drop(n, a, &o); free(a); DONE_VOID }
void uniffi_pdb_ffi_fn_method_bridgenode_rename_device(uint64_t h, RustBuffer id, RustBuffer name, RustCallStatus *st) {
    S1(id); char *b = rb_take_str(name); NODE(h) e_rename(n, a, b, &o); free(a); free(b); DONE_VOID }
void uniffi_pdb_ffi_fn_method_bridgenode_set_grant(uint64_t h, RustBuffer id, RustBuffer cap, RustBuffer val, RustCallStatus *st) {
    S1(id); char *b = rb_take_str(cap), *c = rb_take_str(val);
    NODE(h) e_set_grant(n, a, b, c, &o); free(a); free(b); free(c); DONE_VOID }
#undef ret0
#define ret0 0
int8_t uniffi_pdb_ffi_fn_method_bridgenode_delete_snippet(uint64_t h, RustBuffer id, RustCallStatus *st) {
    S1(id); NODE(h) e_delete_snippet(n, a, &o); free(a); DONE_VOID return (int8_t)o.v; }

/* async methods: decode, then hand the work to a job */
#define A1(name, fn) uint64_t uniffi_pdb_ffi_fn_method_bridgenode_##name(uint64_t h, RustBuffer x) { \
    Job *j = job_new(h, fn); j->s[0] = rb_take_str(x); return job_go(j); }
#define A2(name, fn) uint64_t uniffi_pdb_ffi_fn_method_bridgenode_##name(uint64_t h, RustBuffer x, RustBuffer y) { \
    Job *j = job_new(h, fn); j->s[0] = rb_take_str(x); j->s[1] = rb_take_str(y); return job_go(j); }
#define AL(name, fn, flag) uint64_t uniffi_pdb_ffi_fn_method_bridgenode_##name(uint64_t h, RustBuffer x, RustBuffer y) { \
    Job *j = job_new(h, fn); j->s[0] = rb_take_str(x); take_list(j, y); j->b1 = flag; return job_go(j); }
A1(connect, j_connect) A1(disconnect, j_disconnect) A1(lock_device, j_lock) A1(sync_snippets, j_sync_snippets)
A1(input_start, j_input_start) A1(input_send, j_input_send) A1(pair_with, j_pair_with)
A2(pair_with_code, j_pair_code) A2(dismiss_notification, j_dismiss) A2(search_device, j_search)
A2(sync_now, j_sync_now) A2(send_cert, j_send_cert)
AL(send_files, j_files, 0) AL(drop_files, j_files, 1) AL(browse, j_browse, 0) AL(fetch_shared, j_fetch, 0)
AL(backup_media, j_backup, 0)

static uint64_t simple(uint64_t h, RustBuffer id, RustBuffer val, const char *op, const char *field) {
    Job *j = job_new(h, j_simple);
    j->s[0] = rb_take_str(id); j->s[1] = strdup(op); j->s[2] = strdup(field); j->s[3] = rb_take_str(val);
    return job_go(j);
}
uint64_t uniffi_pdb_ffi_fn_method_bridgenode_send_text(uint64_t h, RustBuffer id, RustBuffer t) { return simple(h, id, t, "text", "text"); }
uint64_t uniffi_pdb_ffi_fn_method_bridgenode_send_url(uint64_t h, RustBuffer id, RustBuffer u) { return simple(h, id, u, "url", "url"); }
uint64_t uniffi_pdb_ffi_fn_method_bridgenode_drop_text(uint64_t h, RustBuffer id, RustBuffer t) { return simple(h, id, t, "drop_text", "text"); }
uint64_t uniffi_pdb_ffi_fn_method_bridgenode_print_file(uint64_t h, RustBuffer id, RustBuffer path, RustBuffer printer) {
    Job *j = job_new(h, j_print);
    j->s[0] = rb_take_str(id); j->s[1] = rb_take_str(path); j->s[2] = rb_take_str(printer);
    return job_go(j);
}
uint64_t uniffi_pdb_ffi_fn_method_bridgenode_list_printers(uint64_t h, RustBuffer id, RustBuffer path) {
    Job *j = job_new(h, j_printers);
    j->s[0] = rb_take_str(id); j->s[1] = take_optstr(path);
    return job_go(j);
}
uint64_t uniffi_pdb_ffi_fn_method_bridgenode_find_device(uint64_t h, RustBuffer id, int8_t ring, int8_t locate, RustBuffer msg) {
    Job *j = job_new(h, j_find);
    j->s[0] = rb_take_str(id); j->b1 = ring; j->b2 = locate; j->s[1] = take_optstr(msg);
    return job_go(j);
}
uint64_t uniffi_pdb_ffi_fn_method_bridgenode_send_clipboard(uint64_t h, RustBuffer id, RustBuffer clip) {
    Job *j = job_new(h, j_clipboard);
    j->s[0] = rb_take_str(id);
    R r = {clip.data, clip.len, 0, 0};
    j->j = cJSON_CreateObject();
    jadd_opt(j->j, "text", r_optstr(&r));
    jadd_opt(j->j, "html", r_optstr(&r));
    if (r_u8(&r)) j->blob = r_bytes(&r, &j->blen);
    cJSON_AddBoolToObject(j->j, "sensitive", r_u8(&r));
    rb_release(clip);
    return job_go(j);
}
uint64_t uniffi_pdb_ffi_fn_method_bridgenode_send_notification(uint64_t h, RustBuffer id, RustBuffer nt, RustBuffer privacy) {
    Job *j = job_new(h, j_notification);
    j->s[0] = rb_take_str(id); j->s[1] = rb_take_str(privacy);
    R r = {nt.data, nt.len, 0, 0};
    j->j = cJSON_CreateObject();
    char *app = r_str(&r), *app_id = r_str(&r);
    cJSON_AddStringToObject(j->j, "app", app); cJSON_AddStringToObject(j->j, "app_id", app_id);
    free(app); free(app_id);
    jadd_opt(j->j, "title", r_optstr(&r));
    jadd_opt(j->j, "body", r_optstr(&r));
    jadd_opt(j->j, "key", r_optstr(&r));
    cJSON_AddBoolToObject(j->j, "can_reply", r_u8(&r));
    jadd_opt(j->j, "category", r_optstr(&r));
    rb_release(nt);
    return job_go(j);
}
uint64_t uniffi_pdb_ffi_fn_method_bridgenode_input_stop(uint64_t h) { return job_go(job_new(h, j_input_stop)); }
uint64_t uniffi_pdb_ffi_fn_method_bridgenode_shutdown(uint64_t h) { return job_go(job_new(h, j_shutdown)); }

/* ---- PlatformHooks ---- */
void uniffi_pdb_ffi_fn_init_callback_vtable_platformhooks(const VTable *vt) { g_vtable = vt; }
/* The library creates no hooks objects of its own (even handles); these forward to the vtable. */
#define VT(slot) if (!g_vtable || !g_vtable->slot) { st->code = 2; st->error_buf = rb_str("no PlatformHooks vtable"); return RET; }
#define RET 0
uint64_t uniffi_pdb_ffi_fn_clone_platformhooks(uint64_t h, RustCallStatus *st) { VT(clone) return g_vtable->clone(h); }
int8_t uniffi_pdb_ffi_fn_method_platformhooks_set_clipboard(uint64_t h, RustBuffer a, RustCallStatus *st) {
    VT(set_clipboard) int8_t out = 0; g_vtable->set_clipboard(h, a, &out, st); return out; }
int8_t uniffi_pdb_ffi_fn_method_platformhooks_set_clipboard_rich(uint64_t h, RustBuffer a, RustCallStatus *st) {
    VT(set_clipboard_rich) int8_t out = 0; g_vtable->set_clipboard_rich(h, a, &out, st); return out; }
int8_t uniffi_pdb_ffi_fn_method_platformhooks_open_url(uint64_t h, RustBuffer a, RustCallStatus *st) {
    VT(open_url) int8_t out = 0; g_vtable->open_url(h, a, &out, st); return out; }
int8_t uniffi_pdb_ffi_fn_method_platformhooks_store_identity(uint64_t h, RustBuffer a, RustCallStatus *st) {
    VT(store_identity) int8_t out = 0; g_vtable->store_identity(h, a, &out, st); return out; }
int8_t uniffi_pdb_ffi_fn_method_platformhooks_camera_available(uint64_t h, RustCallStatus *st) {
    VT(camera_available) int8_t out = 0; g_vtable->camera_available(h, &out, st); return out; }
int8_t uniffi_pdb_ffi_fn_method_platformhooks_camera_open(uint64_t h, uint32_t w, uint8_t fps, RustCallStatus *st) {
    VT(camera_open) int8_t out = 0; g_vtable->camera_open(h, w, fps, &out, st); return out; }
int8_t uniffi_pdb_ffi_fn_method_platformhooks_find_ring(uint64_t h, uint32_t secs, RustBuffer m, RustCallStatus *st) {
    VT(find_ring) int8_t out = 0; g_vtable->find_ring(h, secs, m, &out, st); return out; }
int8_t uniffi_pdb_ffi_fn_method_platformhooks_confirm_pairing(uint64_t h, RustBuffer a, RustBuffer b, RustBuffer c, RustCallStatus *st) {
    VT(confirm_pairing) int8_t out = 0; g_vtable->confirm_pairing(h, a, b, c, &out, st); return out; }
int8_t uniffi_pdb_ffi_fn_method_platformhooks_confirm_consent(uint64_t h, RustBuffer a, RustBuffer b, RustCallStatus *st) {
    VT(confirm_consent) int8_t out = 0; g_vtable->confirm_consent(h, a, b, &out, st); return out; }
int8_t uniffi_pdb_ffi_fn_method_platformhooks_confirm_detail(uint64_t h, RustBuffer a, RustBuffer b, RustBuffer c, RustCallStatus *st) {
    VT(confirm_detail) int8_t out = 0; g_vtable->confirm_detail(h, a, b, c, &out, st); return out; }
int8_t uniffi_pdb_ffi_fn_method_platformhooks_notification_reply(uint64_t h, RustBuffer a, RustBuffer b, RustCallStatus *st) {
    VT(notification_reply) int8_t out = 0; g_vtable->notification_reply(h, a, b, &out, st); return out; }
int8_t uniffi_pdb_ffi_fn_method_platformhooks_notification_dismiss(uint64_t h, RustBuffer a, RustCallStatus *st) {
    VT(notification_dismiss) int8_t out = 0; g_vtable->notification_dismiss(h, a, &out, st); return out; }
#undef RET
#define RET (RustBuffer){0}
RustBuffer uniffi_pdb_ffi_fn_method_platformhooks_load_identity(uint64_t h, RustCallStatus *st) {
    VT(load_identity) RustBuffer out = {0}; g_vtable->load_identity(h, &out, st); return out; }
RustBuffer uniffi_pdb_ffi_fn_method_platformhooks_camera_frame(uint64_t h, RustCallStatus *st) {
    VT(camera_frame) RustBuffer out = {0}; g_vtable->camera_frame(h, &out, st); return out; }
RustBuffer uniffi_pdb_ffi_fn_method_platformhooks_find_locate(uint64_t h, RustCallStatus *st) {
    VT(find_locate) RustBuffer out = {0}; g_vtable->find_locate(h, &out, st); return out; }
#undef RET
#define RET
void uniffi_pdb_ffi_fn_free_platformhooks(uint64_t h, RustCallStatus *st) { VT(free) g_vtable->free(h); }
void uniffi_pdb_ffi_fn_method_platformhooks_camera_close(uint64_t h, RustCallStatus *st) {
    VT(camera_close) uint8_t d = 0; g_vtable->camera_close(h, &d, st); }
void uniffi_pdb_ffi_fn_method_platformhooks_on_event(uint64_t h, RustBuffer a, RustCallStatus *st) {
    VT(on_event) uint8_t d = 0; g_vtable->on_event(h, a, &d, st); }
