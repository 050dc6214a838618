#!/usr/bin/env bash
# Lays out the sources that are in the build: src/main/java less the files named in
# tools/not-yet.txt (one path a line, relative to src/main/java), into target/src-in-build.
set -euo pipefail
base=$(cd "${1:-.}" && pwd)
out=$base/target/src-in-build
rm -rf "$out"; mkdir -p "$out"
(cd "$base/src/main/java" && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's#^\./##' | sort) \
  | { grep -vxF -f <(grep -v '^#' "$base/tools/not-yet.txt" 2>/dev/null || true; echo '') || true; } \
  | (cd "$base/src/main/java" && xargs -r cp --parents -t "$out")
echo "sources: $(find "$out" -type f | wc -l) files in the build"
