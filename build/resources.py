#!/usr/bin/env python3
"""Build step (run by Maven in generate-sources): puts the libraries' AARs to use and links resources.

1. Unzips each AAR's classes.jar and libs/*.jar into target/classes (androidx.test ones into
   target/test-classes), since Maven puts no AAR on a class path.
2. Copies each AAR's res/ and rewrites what Debian's aapt (v1, API 29 framework) cannot read.
3. Links src/main/res with them: R.java for the app, resources.apk for Robolectric, and each
   library's own R class written from its R.txt with the app's ids.
4. Writes com/android/tools/test_config.properties, where Robolectric finds the resources.
Usage: resources.py TARGET_DIR
"""
import glob, os, re, shutil, subprocess, sys, zipfile

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
APP_PACKAGE = "com.ralrovik.cameraconnectcast"

target = os.path.abspath(sys.argv[1])
base = os.path.dirname(target)
work = os.path.join(target, "aar-res")
os.makedirs(work, exist_ok=True)


def unpack_jar(data, dest):
    import io
    with zipfile.ZipFile(io.BytesIO(data)) as jar:
        for n in jar.namelist():
            if n.endswith("/") or n == "module-info.class" or re.match(r"META-INF/.*\.(SF|RSA|DSA|MF)$", n):
                continue
            path = os.path.join(dest, n)
            os.makedirs(os.path.dirname(path), exist_ok=True)
            with open(path, "wb") as f:
                f.write(jar.read(n))


def version_of(folder):
    m = re.search(r"-v(\d+)$", folder)
    return int(m.group(1)) if m else 0


libs = []  # (name, package, res dir, R.txt path)
for aar in sorted(glob.glob(os.path.join(target, "aars", "*.aar"))):
    name = os.path.basename(aar)[:-4]
    out = os.path.join(work, name)
    done = os.path.join(out, ".done")
    if not os.path.exists(done):
        shutil.rmtree(out, ignore_errors=True)
        os.makedirs(out)
        dest = os.path.join(target, "test-classes" if name.startswith("monitor-") else "classes")
        with zipfile.ZipFile(aar) as z:
            for n in z.namelist():
                if n == "classes.jar" or (n.startswith("libs/") and n.endswith(".jar")):
                    unpack_jar(z.read(n), dest)
                elif n.startswith("res/") and not n.endswith("/") and version_of(n.split("/")[1]) < 30:
                    path = os.path.join(out, n)
                    os.makedirs(os.path.dirname(path), exist_ok=True)
                    with open(path, "wb") as f:
                        f.write(z.read(n))
                elif n in ("R.txt", "AndroidManifest.xml"):
                    with open(os.path.join(out, n), "wb") as f:
                        f.write(z.read(n))
        open(done, "w").close()
    manifest = os.path.join(out, "AndroidManifest.xml")
    package = re.search(r'package="([^"]+)"', open(manifest).read()).group(1) if os.path.exists(manifest) else None
    res = os.path.join(out, "res")
    libs.append((name, package, res if os.path.isdir(res) else None, os.path.join(out, "R.txt")))

# --- rewrites of the libraries' res/ for aapt v1 ---
macros = {}
for _, _, res, _ in libs:
    if not res:
        continue
    for f in glob.glob(os.path.join(res, "values*", "*.xml")):
        for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', open(f, encoding="utf-8").read()):
            macros[m.group(1)] = m.group(2).strip()


def expand(text):
    for _ in range(5):
        new = re.sub(r"@macro/([A-Za-z0-9_.]+)", lambda m: macros.get(m.group(1), m.group(0)), text)
        if new == text:
            break
        text = new
    return text


def fix_styleable(m):
    body, seen, out = m.group(2), set(), []
    for attr in re.finditer(r"<attr\b[^>]*?(?:/>|>.*?</attr>)", body, re.S):
        a = attr.group(0)
        an = re.search(r'name="([^"]+)"', a).group(1)
        if an == "android:lStar":
            a, an = '<attr name="android_lStar" format="float"/>', "android_lStar"
        if an.startswith("android:"):
            a = re.sub(r'\s+format="[^"]*"', "", a)
        if an in seen:
            continue
        seen.add(an)
        out.append(a)
    return m.group(1) + "\n".join(out) + "</declare-styleable>"


stamp = os.path.join(work, ".rewritten")
if not os.path.exists(stamp):
    for _, _, res, _ in libs:
        if not res:
            continue
        for f in glob.glob(os.path.join(res, "*", "*.xml")):
            text = open(f, encoding="utf-8").read()
            new = expand(text)
            if os.path.basename(os.path.dirname(f)).startswith("values"):
                new = re.sub(r'<macro name="[^"]*">[^<]*</macro>', "", new)
                new = re.sub(r"<id name=(\"[^\"]*\")\s*/>", r'<item type="id" name=\1/>', new)
                new = re.sub(r"<id name=(\"[^\"]*\")\s*>\s*</id>", r'<item type="id" name=\1/>', new)
                new = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>',
                             r'<item type="dimen" name="\1" format="fraction">\2</item>', new)
                new = re.sub(r"(<declare-styleable\b[^>]*>)(.*?)</declare-styleable>", fix_styleable, new, flags=re.S)
                new = re.sub(r'\s*<item name="android:lStar">[^<]*</item>', "", new)
            else:
                new = re.sub(r'"@id/', '"@+id/', new)
                new = re.sub(r'\s+android:lStar="[^"]*"', "", new)
            if new != text:
                with open(f, "w", encoding="utf-8") as out:
                    out.write(new)
    open(stamp, "w").close()

# --- link ---
gen = os.path.join(target, "generated-sources", "r")
shutil.rmtree(gen, ignore_errors=True)
os.makedirs(gen)
apk = os.path.join(target, "resources.apk")
cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
       "-M", os.path.join(base, "src", "main", "AndroidManifest.xml"),
       "-I", FRAMEWORK, "-J", gen, "-F", apk, "--output-text-symbols", target,
       "-S", os.path.join(base, "src", "main", "res")]
for _, _, res, _ in libs:
    if res:
        cmd += ["-S", res]
assets = os.path.join(base, "src", "main", "assets")
if os.path.isdir(assets):
    cmd += ["-A", assets]
r = subprocess.run(cmd, capture_output=True, text=True)
if r.returncode != 0:
    sys.stderr.write(r.stderr)
    sys.exit(r.returncode)

# --- the libraries' R classes, with the app's ids ---
ids = {}
for line in open(os.path.join(target, "R.txt")):
    kind, typ, name, value = line.rstrip("\n").split(" ", 3)
    ids[(typ, name)] = (kind, value)
by_package = {}
for _, package, _, rtxt in libs:
    if package and package != APP_PACKAGE and os.path.exists(rtxt):
        entries = by_package.setdefault(package, {})
        for line in open(rtxt):
            kind, typ, name, value = line.rstrip("\n").split(" ", 3)
            entries[(typ, name)] = kind
for package, entries in by_package.items():
    types = {}
    for (typ, name), kind in entries.items():
        k, value = ids.get((typ, name), (kind, "{ }" if kind == "int[]" else "0"))
        types.setdefault(typ, []).append("    public static %s %s = %s;" % (k, name, value))
    src = ["package %s;" % package, "public final class R {"]
    for typ in sorted(types):
        src.append("  public static final class %s {" % typ)
        src += sorted(types[typ])
        src.append("  }")
    src.append("}")
    folder = os.path.join(gen, *package.split("."))
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, "R.java"), "w") as f:
        f.write("\n".join(src) + "\n")

config = os.path.join(target, "test-classes", "com", "android", "tools")
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, "test_config.properties"), "w") as f:
    f.write("android_merged_manifest=%s\n" % os.path.join(base, "src", "main", "AndroidManifest.xml"))
    f.write("android_resource_apk=%s\n" % apk)
    f.write("android_custom_package=%s\n" % APP_PACKAGE)
