#!/usr/bin/env bash
# Lays out the sources that are in the build: src/main/java and src/test/java less the files named
# in tools/not-yet.txt (one path a line, relative to the project), into target/src-in-build and
# target/test-in-build.
set -euo pipefail
base=$(cd "${1:-.}" && pwd)
skip=$(mktemp); trap 'rm -f "$skip"' EXIT
{ grep -v '^#' "$base/tools/not-yet.txt" 2>/dev/null || true; echo '/none'; } > "$skip"
layout() { # $1 = source folder (relative), $2 = where it goes
  rm -rf "$2"; mkdir -p "$2"
  [ -d "$base/$1" ] || return 0
  (cd "$base" && find "$1" -type f \( -name '*.java' -o -name '*.kt' \) | sort) \
    | { grep -vxF -f "$skip" || true; } \
    | sed "s#^$1/##" | (cd "$base/$1" && xargs -r cp --parents -t "$2")
}
layout src/main/java "$base/target/src-in-build"
layout src/test/java "$base/target/test-in-build"
echo "sources: $(find "$base/target/src-in-build" -type f | wc -l) main and $(find "$base/target/test-in-build" -type f | wc -l) test files in the build"
