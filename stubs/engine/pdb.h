/* Stand-in for the pdb_ffi engine (the native library behind uniffi/pdb_ffi), written for this project.
 * Shared declarations of ffi.c (the C ABI the Kotlin bindings call) and engine.c (the engine's work). */
#ifndef PDB_H
#define PDB_H
#include <stdint.h>
#include <stddef.h>
#include <pthread.h>
#include <cjson/cJSON.h>

/* ABI structs (64-bit), as the bindings lay them out. */
typedef struct { uint64_t capacity, len; uint8_t *data; } RustBuffer;
typedef struct { int32_t len; const uint8_t *data; } ForeignBytes;
typedef struct { int8_t code; RustBuffer error_buf; } RustCallStatus;
typedef void (*ContCb)(uint64_t data, int8_t poll);

/* PlatformHooks vtable: free, clone, then the 17 methods in slot order. */
typedef struct {
    void (*free)(uint64_t);
    uint64_t (*clone)(uint64_t);
    void (*load_identity)(uint64_t, RustBuffer *, RustCallStatus *);
    void (*store_identity)(uint64_t, RustBuffer, int8_t *, RustCallStatus *);
    void (*confirm_pairing)(uint64_t, RustBuffer, RustBuffer, RustBuffer, int8_t *, RustCallStatus *);
    void (*set_clipboard)(uint64_t, RustBuffer, int8_t *, RustCallStatus *);
    void (*open_url)(uint64_t, RustBuffer, int8_t *, RustCallStatus *);
    void (*on_event)(uint64_t, RustBuffer, void *, RustCallStatus *);
    void (*confirm_consent)(uint64_t, RustBuffer, RustBuffer, int8_t *, RustCallStatus *);
    void (*camera_available)(uint64_t, int8_t *, RustCallStatus *);
    void (*camera_open)(uint64_t, uint32_t, uint8_t, int8_t *, RustCallStatus *);
    void (*camera_frame)(uint64_t, RustBuffer *, RustCallStatus *);
    void (*camera_close)(uint64_t, void *, RustCallStatus *);
    void (*confirm_detail)(uint64_t, RustBuffer, RustBuffer, RustBuffer, int8_t *, RustCallStatus *);
    void (*find_ring)(uint64_t, uint32_t, RustBuffer, int8_t *, RustCallStatus *);
    void (*find_locate)(uint64_t, RustBuffer *, RustCallStatus *);
    void (*notification_reply)(uint64_t, RustBuffer, RustBuffer, int8_t *, RustCallStatus *);
    void (*notification_dismiss)(uint64_t, RustBuffer, int8_t *, RustCallStatus *);
    void (*set_clipboard_rich)(uint64_t, RustBuffer, int8_t *, RustCallStatus *);
} VTable;

/* Big-endian wire writer and reader. */
typedef struct { uint8_t *d; size_t len, cap; } W;
void w_put(W *w, const void *p, size_t n);
void w_u8(W *w, uint8_t v);
void w_u32(W *w, uint32_t v);
void w_u64(W *w, uint64_t v);
void w_str(W *w, const char *s);      /* nested string: i32 length + UTF-8 */
void w_optstr(W *w, const char *s);   /* NULL writes tag 0 */
void w_bytes(W *w, const uint8_t *p, size_t n);
RustBuffer w_rb(W *w);                /* hands the bytes over as a RustBuffer */
RustBuffer rb_str(const char *s);     /* top-level string: raw UTF-8 */
void rb_release(RustBuffer b);

typedef struct { const uint8_t *d; size_t len, pos; int bad; } R;
uint8_t r_u8(R *r);
uint32_t r_u32(R *r);
uint64_t r_u64(R *r);
double r_f64(R *r);
float r_f32(R *r);
char *r_str(R *r);
char *r_optstr(R *r);
uint8_t *r_bytes(R *r, size_t *n);
char *rb_take_str(RustBuffer b);      /* top-level string arg -> malloc'd C string; frees b */

/* Outcome of a call: code 0 ok (value in rb / v), 1 BridgeError (err), 2 panic (err). */
typedef struct { int8_t code; RustBuffer err; RustBuffer rb; uint64_t v; } Out;
void out_fail(Out *o, const char *fmt, ...);
void out_unknown(Out *o);
void out_str(Out *o, const char *s);
void out_json(Out *o, cJSON *j);      /* prints j as the string result and deletes it */

/* Engine (engine.c). Handles are Node pointers. */
typedef struct Node Node;
typedef struct Job {
    Node *n;
    void (*fn)(struct Job *, Out *);
    char *s[4];          /* string args */
    char **list; int nlist;
    cJSON *j;            /* record args as JSON */
    uint8_t *blob; size_t blen;
    int b1, b2;
    uint64_t hooks;
    const VTable *vt;
} Job;

extern const VTable *g_vtable;
void node_retain(Node *n);
void node_release(Node *n);
uint64_t job_go(Job *j);            /* runs j->fn on a worker thread, returns the future handle */
Job *job_new(uint64_t h, void (*fn)(Job *, Out *));
void job_free(Job *j);

/* sync methods */
void e_devices(Node *n, Out *o);
void e_nearby(Node *n, Out *o);
void e_device_id(Node *n, Out *o);
void e_fingerprint(Node *n, Out *o);
void e_offer(Node *n, Out *o);
void e_list_json(Node *n, const char *key, Out *o);
void e_rename(Node *n, const char *id, const char *name, Out *o);
void e_revoke(Node *n, const char *id, Out *o);
void e_set_grant(Node *n, const char *id, const char *cap, const char *val, Out *o);
void e_save_snippet(Node *n, const char *id, const char *title, const char *text, Out *o);
void e_delete_snippet(Node *n, const char *id, Out *o);
void e_set_sync_folders(Node *n, const char *json, Out *o);
void e_remove_drop(Node *n, const char *id, Out *o);

/* async job bodies */
void j_start(Job *j, Out *o);
void j_connect(Job *j, Out *o);
void j_disconnect(Job *j, Out *o);
void j_pair_with(Job *j, Out *o);
void j_pair_code(Job *j, Out *o);
void j_simple(Job *j, Out *o);      /* s[0]=device, s[1]=op name, s[2]=field, s[3]=value */
void j_clipboard(Job *j, Out *o);
void j_files(Job *j, Out *o);       /* b1: drop */
void j_notification(Job *j, Out *o);
void j_dismiss(Job *j, Out *o);
void j_find(Job *j, Out *o);
void j_lock(Job *j, Out *o);
void j_browse(Job *j, Out *o);
void j_fetch(Job *j, Out *o);
void j_search(Job *j, Out *o);
void j_printers(Job *j, Out *o);
void j_print(Job *j, Out *o);
void j_send_cert(Job *j, Out *o);
void j_sync_now(Job *j, Out *o);
void j_sync_snippets(Job *j, Out *o);
void j_backup(Job *j, Out *o);
void j_input_start(Job *j, Out *o);
void j_input_send(Job *j, Out *o);
void j_input_stop(Job *j, Out *o);
void j_shutdown(Job *j, Out *o);
#endif
