#!/usr/bin/env python3
"""Build step for the Android parts Maven cannot handle: unpacks the AARs and jars listed in a helper
module's pom into its target/classes; with --res, also merges the manifests, compiles the app's and the
libraries' resources with Debian's aapt into resources.ap_, writes R.java for every package and the
Robolectric test_config.properties."""
import argparse, os, re, shutil, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

NS = "{http://maven.apache.org/POM/4.0.0}"
ANDROID = "http://schemas.android.com/apk/res/android"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"


def pom_deps(pom):
    root = ET.parse(pom).getroot()
    for d in root.findall(f"{NS}dependencies/{NS}dependency"):
        g, a, v = (d.find(NS + x).text for x in ("groupId", "artifactId", "version"))
        t = d.find(NS + "type")
        yield g, a, v, (t.text if t is not None else "jar")


def extract_jar(src, classes):
    with zipfile.ZipFile(src) as z:
        for n in z.namelist():
            if n.endswith("/") or n in ("META-INF/MANIFEST.MF",) or n.endswith("module-info.class") \
                    or re.match(r"META-INF/.*\.(SF|RSA|DSA)$", n):
                continue
            out = os.path.join(classes, n)
            if os.path.exists(out):
                continue
            os.makedirs(os.path.dirname(out), exist_ok=True)
            with z.open(n) as f, open(out, "wb") as o:
                shutil.copyfileobj(f, o)


def unpack(args):
    libs = []
    for g, a, v, t in pom_deps(args.pom):
        src = os.path.join(args.repo, *g.split("."), a, v, f"{a}-{v}.{t}")
        if t == "jar":
            extract_jar(src, args.classes)
            continue
        dest = os.path.join(args.target, "aar", f"{g}_{a}")
        shutil.rmtree(dest, ignore_errors=True)
        os.makedirs(dest)
        with zipfile.ZipFile(src) as z:
            z.extractall(dest)
        libdir = os.path.join(dest, "libs")
        for jar in ["classes.jar"] + [os.path.join("libs", n) for n in (sorted(os.listdir(libdir)) if os.path.isdir(libdir) else [])]:
            if os.path.exists(os.path.join(dest, jar)):
                extract_jar(os.path.join(dest, jar), args.classes)
        libs.append(dest)
    return libs


# --- resource fixes for aapt v1 with the API 29 framework (copies under target/ only) ---

def fix_values(text):
    text = re.sub(r"<id name=", '<item type="id" name=', text)
    text = re.sub(r'(<item type="id" name="[^"]*")\s*/>', r"\1/>", text)
    text = re.sub(r'<dimen name="([^"]*)">(-?[\d.]+%)</dimen>', r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
    text = re.sub(r'(<attr name="android:[^"]*")\s+format="[^"]*"', r"\1", text)
    text = re.sub(r'<attr format="[^"]*" (name="android:[^"]*")', r"<attr \1", text)
    text = re.sub(r'\s*<attr name="android:lStar"\s*/>', "", text)
    return text


def fix_res(res, out, macros):
    for folder in sorted(os.listdir(res)):
        m = re.search(r"-v(\d+)(-|$)", folder)
        if m and int(m.group(1)) > 29:
            continue
        dest_folder = folder.replace("navigation", "xml") if folder.startswith("navigation") else folder
        for name in os.listdir(os.path.join(res, folder)):
            src = os.path.join(res, folder, name)
            dest = os.path.join(out, dest_folder, name)
            os.makedirs(os.path.dirname(dest), exist_ok=True)
            if not name.endswith(".xml"):
                shutil.copyfile(src, dest)
                continue
            text = open(src, encoding="utf-8").read()
            if folder.startswith("values"):
                text = fix_values(text)
                text = re.sub(r'\s*<macro name="[^"]*">[^<]*</macro>', "", text)
            else:
                text = re.sub(r'="@id/', '="@+id/', text)
            text = text.replace("@navigation/", "@xml/")
            text = re.sub(r"@macro/([\w.]+)", lambda m: macros.get(m.group(1), m.group(0)), text)
            open(dest, "w", encoding="utf-8").write(text)


def macros_of(res_dirs):
    found = {}
    for res in res_dirs:
        for folder in os.listdir(res):
            if folder.startswith("values"):
                for name in os.listdir(os.path.join(res, folder)):
                    text = open(os.path.join(res, folder, name), encoding="utf-8").read()
                    for m in re.finditer(r'<macro name="([^"]*)">([^<]*)</macro>', text):
                        found[m.group(1)] = m.group(2).strip()
    return found


def merge_manifests(app_manifest, lib_manifests, package, out):
    ET.register_namespace("android", ANDROID)
    ET.register_namespace("tools", "http://schemas.android.com/tools")
    tree = ET.parse(app_manifest)
    root = tree.getroot()
    app = root.find("application")
    names = {(e.tag, e.get(f"{{{ANDROID}}}name")) for e in list(root) + list(app)}
    for lib in lib_manifests:
        lroot = ET.parse(lib).getroot()
        for e in lroot:
            if e.tag in ("uses-permission", "permission", "uses-feature", "queries") and (e.tag, e.get(f"{{{ANDROID}}}name")) not in names:
                root.insert(0, e)
                names.add((e.tag, e.get(f"{{{ANDROID}}}name")))
        lapp = lroot.find("application")
        if lapp is None:
            continue
        for e in lapp:
            key = (e.tag, e.get(f"{{{ANDROID}}}name"))
            if key not in names:
                app.append(e)
                names.add(key)
    text = ET.tostring(root, encoding="unicode")
    text = text.replace("${applicationId}", package)
    text = re.sub(r'\s+tools:[\w]+="[^"]*"', "", text)
    text = re.sub(r'\s+xmlns:tools="[^"]*"', "", text)
    open(out, "w", encoding="utf-8").write('<?xml version="1.0" encoding="utf-8"?>\n' + text)


def fix_r(path, lstar):
    text = open(path, encoding="utf-8").read()
    text = re.sub(r"/\*\*.*?\*/", "", text, flags=re.S)
    if "public static final class xml" in text and "class navigation" not in text:
        m = re.search(r"public static final class xml \{(.*?)\n    \}", text, re.S)
        text = text.replace(m.group(0), m.group(0) + "\n    public static final class navigation {" + m.group(1) + "\n    }")
    m = re.search(r"public static final int\[\] ColorStateListItem\s*=\s*\{([^}]*)\};", text)
    if m and "ColorStateListItem_android_lStar" not in text:
        old = [int(x.strip(), 16) for x in m.group(1).split(",") if x.strip()]
        new = sorted(old + [lstar])
        text = text.replace(m.group(0), "public static final int[] ColorStateListItem = { %s };\n"
                            "        public static final int ColorStateListItem_android_lStar = %d;"
                            % (", ".join("0x%08x" % i for i in new), new.index(lstar)))
        text = re.sub(r"(public static final int ColorStateListItem_(?!android_lStar)\w+\s*=\s*)(\d+);",
                      lambda f: "%s%d;" % (f.group(1), new.index(old[int(f.group(2))])), text)
    open(path, "w", encoding="utf-8").write(text)


def resources(args, libs):
    target = args.target
    work = os.path.join(target, "res-fixed")
    shutil.rmtree(work, ignore_errors=True)
    lib_res = [os.path.join(l, "res") for l in libs if os.path.isdir(os.path.join(l, "res"))]
    macros = macros_of(lib_res)
    res_dirs = []
    for i, res in enumerate([args.app_res] + lib_res):
        out = os.path.join(work, str(i))
        os.makedirs(out)
        fix_res(res, out, macros)
        res_dirs.append(out)
    manifest = os.path.join(target, "AndroidManifest.xml")
    merge_manifests(args.manifest, [os.path.join(l, "AndroidManifest.xml") for l in libs], args.package, manifest)
    packages = []
    for l in libs:
        rtxt = os.path.join(l, "R.txt")
        if os.path.exists(rtxt) and os.path.getsize(rtxt) > 0:
            p = ET.parse(os.path.join(l, "AndroidManifest.xml")).getroot().get("package")
            if p and p != args.package and p not in packages:
                packages.append(p)
    packages += [p for p in args.extra_packages.split(",") if p]
    gen = os.path.join(target, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors", "-M", manifest,
           "-I", FRAMEWORK, "-J", gen, "-F", os.path.join(target, "resources.ap_"),
           "--extra-packages", ":".join(packages)]
    if os.path.isdir(args.assets):
        cmd += ["-A", args.assets]
    for r in res_dirs:
        cmd += ["-S", r]
    subprocess.run(cmd, check=True)
    for dirpath, _, files in os.walk(gen):
        for f in files:
            if f == "R.java":
                fix_r(os.path.join(dirpath, f), 0x01010647)
    conf = os.path.join(target, "test-config", "com", "android", "tools")
    os.makedirs(conf, exist_ok=True)
    with open(os.path.join(conf, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n"
                % (os.path.abspath(manifest), os.path.abspath(os.path.join(target, "resources.ap_")), args.package))


def main():
    p = argparse.ArgumentParser()
    p.add_argument("--pom", required=True)
    p.add_argument("--repo", required=True)
    p.add_argument("--target", required=True)
    p.add_argument("--classes", required=True)
    p.add_argument("--res", action="store_true")
    p.add_argument("--app-res")
    p.add_argument("--assets", default="")
    p.add_argument("--manifest")
    p.add_argument("--package", default="com.calvodex.pingapp")
    p.add_argument("--extra-packages", default="")
    args = p.parse_args()
    inputs = [args.pom, __file__] + [os.path.join(d, f) for src in (args.app_res, args.assets, args.manifest) if src
                                     for d, _, fs in os.walk(src) for f in fs] + [x for x in (args.app_res, args.manifest) if x]
    stamp = os.path.join(args.target, "unpacked.stamp")
    if os.path.exists(stamp) and os.path.isdir(args.classes) and \
            all(os.path.getmtime(i) <= os.path.getmtime(stamp) for i in inputs if os.path.exists(i)):
        return
    libs = unpack(args)
    if args.res:
        resources(args, libs)
    open(stamp, "w").close()


if __name__ == "__main__":
    sys.exit(main())
