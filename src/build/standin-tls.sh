#!/bin/sh
# Key material and hosts file through which tests reach the stand-in servers in stubs/ (../shared/notes/https.md):
# the code's https URLs stay as written; the test JVM resolves their hosts to 127.0.0.1 and trusts this key only.
# Usage (run from the project base dir): sh src/build/standin-tls.sh <dir> <keytool>
set -eu
OUT=$1; KEYTOOL=${2:-keytool}
HOSTS="maps.googleapis.com data-api-prod.collector.example"
mkdir -p "$OUT"
echo "127.0.0.1 localhost $HOSTS" > "$OUT/hosts"
if [ -f "$OUT/server.p12" ] && [ -f "$OUT/truststore.p12" ]; then exit 0; fi
rm -f "$OUT/server.p12" "$OUT/server.cer" "$OUT/truststore.p12"
SAN=$(for h in $HOSTS; do printf 'dns:%s,' "$h"; done)
"$KEYTOOL" -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 \
  -dname "CN=maps.googleapis.com, OU=stand-in" -ext "SAN=${SAN%,}" \
  -keystore "$OUT/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit
"$KEYTOOL" -exportcert -rfc -alias standin -keystore "$OUT/server.p12" -storetype PKCS12 -storepass changeit -file "$OUT/server.cer"
"$KEYTOOL" -importcert -noprompt -alias standin -file "$OUT/server.cer" -keystore "$OUT/truststore.p12" -storetype PKCS12 -storepass changeit
