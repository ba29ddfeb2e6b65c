#!/bin/sh
# Builds the native libraries that the Java code loads, into the folder given as $1 (the pom puts it on
# java.library.path): the C stand-ins of stubs/native, gcc's C++ runtime under the NDK's name
# gnustl_shared, and Debian's libprotobuf under its own name.
set -e
out=$1
here=$(cd "$(dirname "$0")" && pwd)
root=$(dirname "$here")
mkdir -p "$out"
java_home=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
jni="-I$java_home/include -I$java_home/include/linux"
multiarch=$(gcc -print-multiarch)

ln -sf "$(readlink -f "$(gcc -print-file-name=libstdc++.so)")" "$out/libgnustl_shared.so"
ln -sf "$(readlink -f "/usr/lib/$multiarch/libprotobuf.so")" "$out/libprotobuf.so"

# the request encryptor: its library name is the one EncodeUtil loads
enc=$(sed -n 's/.*loadLibrary("\([^"]*\)").*/\1/p' "$root/001_loc/src/main/java/com/evrovan/map/loc/EncodeUtil.java")
gcc -shared -fPIC -O2 $jni "$here"/native/enc/*.c -o "$out/lib$enc.so"

# the map engine
gcc -shared -fPIC -O2 $jni -I/usr/include/stb "$here"/native/map/*.c -o "$out/libmap.so" -lm
