#!/usr/bin/env bash
# Stand-in for the pdb_ffi engine, written for this project: builds libpdb_ffi.so with the native gcc
# (x86-64 or arm64). Needs the Debian package libcjson-dev (apt-get install -y libcjson-dev), whose
# runtime part libcjson1 must also be present where the library is loaded.
# Usage: bash stubs/engine/build.sh OUT_DIR   ->   OUT_DIR/libpdb_ffi.so
set -euo pipefail
out="${1:?usage: build.sh OUT_DIR}"
here="$(cd "$(dirname "$0")" && pwd)"
mkdir -p "$out"
gcc -shared -fPIC -O1 -pthread -std=gnu11 -Wall -Wextra -Wno-unused-parameter -Wno-unused-function -Wno-missing-field-initializers \
    -Wl,--version-script="$here/exports.map" -o "$out/libpdb_ffi.so" "$here/ffi.c" "$here/engine.c" -lcjson
