#!/bin/bash
# Makes the stand-in servers' TLS key (one self-signed certificate naming every host in stubs/hosts)
# and a trust store holding only that certificate. Run by Maven in generate-test-resources.
# Usage: standin-keys.sh <basedir> <outdir>
set -e
base="$1"; out="$2"
mkdir -p "$out"
[ -f "$out/standin-keystore.p12" ] && [ -f "$out/standin-truststore.p12" ] && [ "$out/standin-keystore.p12" -nt "$base/stubs/hosts" ] && exit 0
rm -f "$out/standin-keystore.p12" "$out/standin-truststore.p12" "$out/standin.cer"
san=$(grep -v '^#' "$base/stubs/hosts" | awk '{for (i = 2; i <= NF; i++) printf "dns:%s,", $i}')
san="${san}ip:127.0.0.1"
keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=Stand-in servers" \
    -ext "SAN=$san" -keystore "$out/standin-keystore.p12" -storetype PKCS12 -storepass standin -keypass standin -noprompt
keytool -exportcert -rfc -alias standin -keystore "$out/standin-keystore.p12" -storepass standin -file "$out/standin.cer"
keytool -importcert -alias standin -file "$out/standin.cer" -keystore "$out/standin-truststore.p12" -storetype PKCS12 \
    -storepass standin -noprompt
