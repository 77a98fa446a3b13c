#!/usr/bin/env bash
# Run by Maven in `initialize` (pom.xml): puts the AARs that Maven copied into target/aar on the
# class path, and builds the app's resources with aapt: the R classes (target/generated-sources/r)
# and the resource table Robolectric loads (target/resources.ap_).
set -euo pipefail
T=target
X=$T/aar-x
mkdir -p $T/classes $T/test-classes $T/generated-sources/r

# 1. Classes: each AAR's classes.jar (and each plain jar fetched beside them) into target/classes,
#    or target/test-classes for the test ones. Kotlin module files keep one copy per library.
if [ ! -f $X/.done ]; then
  rm -rf $X && mkdir -p $X
  for scope in main test; do
    out=$T/classes; [ $scope = test ] && out=$T/test-classes
    for f in $T/aar/$scope/*; do
      name=$(basename "$f"); name=${name%.*}
      jar=$f
      if [[ $f == *.aar ]]; then
        mkdir -p "$X/$scope/$name" && unzip -q -o "$f" -d "$X/$scope/$name"
        jar=$X/$scope/$name/classes.jar
      fi
      [ -f "$jar" ] || continue
      unzip -q -o "$jar" -x 'META-INF/*' -d $out 2>/dev/null || true
      mkdir -p $X/meta-$name && unzip -q -o "$jar" 'META-INF/*.kotlin_module' -d $X/meta-$name 2>/dev/null || true
      mkdir -p $out/META-INF
      for m in $X/meta-$name/META-INF/*.kotlin_module; do
        if [ -f "$m" ]; then cp "$m" "$out/META-INF/$name-$(basename "$m")"; fi
      done
    done
  done
  # aapt 1 reads neither `<id name=` nor android:lStar (newer than its framework).
  for res in $X/main/*/res; do
    for x in $(grep -rlE '<id name=|android:lStar' "$res" || true); do
      sed -i -e 's/<id name=/<item type="id" name=/g' -e '/android:lStar/d' "$x"
    done
  done
  touch $X/.done
fi

# 2. Resources: src/main/res plus the pins that keep the ids of the committed R.java files.
rm -rf $T/res && cp -r src/main/res $T/res && mkdir -p $T/res/values
python3 - <<'EOF'
import glob, os, re
ids = {}
for f in glob.glob('src/main/java/**/R.java', recursive=True):
    kind = None
    for line in open(f):
        m = re.search(r'class (\w+) \{', line)
        if m and m.group(1) != 'R':
            kind = m.group(1)
        m = re.search(r'int (\w+) = (0x[0-9a-fA-F]+|\d+)', line)
        if m:
            ids[(kind, m.group(1))] = int(m.group(2), 0)
defined = set()
for f in glob.glob('target/res/values*/*.xml'):
    for kind, name in re.findall(r'<(string|plurals|drawable|color|dimen)\s+name="(\w+)"', open(f).read()):
        defined.add((kind, name))
for f in glob.glob('target/res/*/*'):
    kind = os.path.basename(os.path.dirname(f)).split('-')[0]
    if kind != 'values':
        defined.add((kind, os.path.basename(f).split('.')[0]))
with open('target/res/values/public.xml', 'w') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for (kind, name), rid in sorted(ids.items(), key=lambda i: i[1]):
        if (kind, name) in defined:
            out.write(f'  <public type="{kind}" name="{name}" id="0x{rid:08x}"/>\n')
    out.write('</resources>\n')
EOF

# R classes for each AAR's package and for the project's packages that have no committed R.java.
pkgs=$(for m in $X/main/*/AndroidManifest.xml; do sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m" | head -1; done)
committed=$(find src/main/java -name R.java | xargs -n1 dirname | sed 's|src/main/java/||; s|/|.|g')
own=$(grep -rhoE 'io\.element\.android\.[a-z0-9.]+\.R\b' src/main/java $(ls -d stubs/*/ 2>/dev/null) \
  | sed 's/^import //; s/\.R$//' | sort -u | grep -vxF "$committed" || true)
# ...and the packages whose files use R unqualified, without importing one.
same=$(python3 tools/same-package-r.py)
own="$own $(echo "$same" | sort -u | grep -vxF "$committed" || true)"
extra=$(echo $pkgs $own | tr ' ' '\n' | sort -u | grep -v '^$' | paste -sd: -)
resdirs=$(for r in $X/main/*/res; do printf -- '-S %s ' "$r"; done)
rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S $T/res $resdirs \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  -F $T/resources.ap_ --extra-packages "$extra"
