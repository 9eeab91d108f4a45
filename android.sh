#!/bin/sh
# Build step (Maven runs it in generate-sources, after copying the AARs into target/aar and
# target/aar-test): puts the AARs' classes on the class paths, links the resources with aapt into
# R classes and target/resources.ap_ (which Robolectric loads), and makes the key store that the
# stand-in servers of stubs/ serve and the app trusts.
set -e
cd "$(dirname "$0")/target"
rm -rf aar-x && mkdir -p aar-x classes test-classes generated-sources/r
res="" packages=""
for aar in aar/*.aar; do
    dir=aar-x/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d classes
    done
    [ -d "$dir/res" ] && res="$res -S $dir/res"
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
done
rm -rf classes/META-INF
for aar in aar-test/*.aar; do
    unzip -p "$aar" classes.jar > aar-x/test.jar
    unzip -qo aar-x/test.jar -d test-classes
done
aapt package -f --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
    -M ../src/main/AndroidManifest.xml -S ../src/main/res $res -m -J generated-sources/r \
    --extra-packages "${packages#:}" -F resources.ap_
[ -f stub.p12 ] || keytool -genkeypair -keystore stub.p12 -storetype PKCS12 -storepass changeit \
    -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=login.example \
    -ext SAN=dns:login.example,dns:payment.example,dns:pay-gateway.example
