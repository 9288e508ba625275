#!/usr/bin/env python3
"""Prepares the Android libraries for the plain Maven build (run by libs.xml).

Usage: prep_libs.py PROJECT_DIR LOCAL_REPO

1. Unpacks each AAR that libs.xml lists (classes.jar and libs/*.jar) into target/libs/classes.
2. Rewrites each AAR's res/ into target/libs/res/ so that Debian's aapt (v1, framework-res API 29) accepts it.
3. Runs aapt over the app's manifest and res plus the libraries' res: the app's R (target/libs/gen), the merged
   R.txt and target/libs/resources.ap_; then writes each library package's R.java from its own R.txt names with
   the merged ids, and com/android/tools/test_config.properties for Robolectric.
4. Builds the native stand-ins in stubs/ (stubs/*/build.sh OUT_DIR) into target/native when they exist.
"""
import os, re, shutil, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
NS = '{http://maven.apache.org/POM/4.0.0}'
AAPT2_ONLY = ('macro', 'overlayable', 'staging-public-group', 'staging-public-group-final')


def aars(project, repo):
    root = ET.parse(os.path.join(project, 'libs.xml')).getroot()
    for d in root.iter(NS + 'dependency'):
        if d.findtext(NS + 'type') != 'aar':
            continue
        g, a, v = (d.findtext(NS + k) for k in ('groupId', 'artifactId', 'version'))
        yield f'{g}_{a}', os.path.join(repo, g.replace('.', '/'), a, v, f'{a}-{v}.aar')


def framework_names():
    out = subprocess.run(['aapt', 'dump', 'resources', FRAMEWORK], capture_output=True, text=True).stdout
    return set(re.findall(r'spec resource 0x\w+ android:(\w+/[\w.]+):', out))


def unpack_classes(zf, dest):
    jars = [n for n in zf.namelist() if n == 'classes.jar' or (n.startswith('libs/') and n.endswith('.jar'))]
    for name in jars:
        with zf.open(name) as f, zipfile.ZipFile(f) as jar:
            for e in jar.infolist():
                meta = e.filename.startswith('META-INF/')
                if e.is_dir() or meta and not (e.filename.startswith('META-INF/services/')
                                               or e.filename.endswith('.kotlin_module')):
                    continue
                jar.extract(e, dest)


def fix_xml(text, fw):
    def known(kind, name):
        return f'{kind}/{name}' in fw

    for tag in AAPT2_ONLY:
        text = re.sub(rf'<{tag}\b[^>]*/>', '', text)
        text = re.sub(rf'<{tag}\b.*?</{tag}>', '', text, flags=re.S)
    text = re.sub(r'<id\s+name=("[^"]*")\s*/>', r'<item type="id" name=\1/>', text)
    text = re.sub(r'<id\s+name=("[^"]*")\s*>\s*</id>', r'<item type="id" name=\1/>', text)
    # framework attributes, styles and other references that API 29 lacks
    text = re.sub(r'\s+android:(\w+)="[^"]*"', lambda m: m.group(0) if known('attr', m.group(1)) else '', text)
    text = re.sub(r'<attr\s+name="android:(\w+)"[^>]*/>', lambda m: m.group(0) if known('attr', m.group(1)) else '', text)
    text = re.sub(r'<item\s+name="android:(\w+)"[^>]*>.*?</item>',
                  lambda m: m.group(0) if known('attr', m.group(1)) else '', text, flags=re.S)
    ref = r'[?@]android:(?:attr/)?(\w+)/?([\w.]*)'

    def ref_ok(m):
        kind, name = (m.group(1), m.group(2)) if m.group(2) else ('attr', m.group(1))
        return known(kind, name)
    text = re.sub(r'\s+[\w:]+="(\?android:attr/[\w.]+|[?@]android:\w+/[\w.]+)"',
                  lambda m: m.group(0) if ref_ok(re.match(ref, m.group(1))) else '', text)
    text = re.sub(r'<item\b[^>]*>\s*(\?android:attr/[\w.]+|[?@]android:\w+/[\w.]+)\s*</item>',
                  lambda m: m.group(0) if ref_ok(re.match(ref, m.group(1))) else '', text)
    return text


def too_new(text, fw):
    # a file that still names framework resources newer than framework-res (values-v31's system colours)
    return any(f'{kind}/{name}' not in fw for kind, name in re.findall(r'@android:(\w+)/([\w.]+)', text))


def copy_res(zf, dest, fw):
    for e in zf.infolist():
        if not e.filename.startswith('res/') or e.is_dir():
            continue
        parts = e.filename.split('/')
        if len(parts) != 3:
            continue
        data = zf.read(e)
        if parts[2].endswith('.xml'):
            text = fix_xml(data.decode('utf-8'), fw)
            if too_new(text, fw):
                continue
            data = text.encode('utf-8')
        out = os.path.join(dest, parts[1], parts[2])
        os.makedirs(os.path.dirname(out), exist_ok=True)
        with open(out, 'wb') as f:
            f.write(data)


def read_symbols(path):
    ids = {}
    for line in open(path):
        kind, typ, name, value = line.rstrip('\n').split(' ', 3)
        ids[(typ, name)] = (kind, value)
    return ids


def write_r(gen, package, entries):
    by_type = {}
    for kind, typ, name, value in entries:
        by_type.setdefault(typ, []).append(f'    public static {kind} {name} = {value};')
    body = ''.join(f'  public static final class {t} {{\n' + '\n'.join(lines) + '\n  }\n'
                   for t, lines in sorted(by_type.items()))
    out = os.path.join(gen, *package.split('.'), 'R.java')
    os.makedirs(os.path.dirname(out), exist_ok=True)
    with open(out, 'w') as f:
        f.write(f'package {package};\n\npublic final class R {{\n{body}}}\n')


def main():
    project, repo = sys.argv[1:3]
    target = os.path.join(project, 'target', 'libs')
    classes, res, gen = (os.path.join(target, d) for d in ('classes', 'res', 'gen'))
    stamp = os.path.join(target, 'unpacked.stamp')
    libs = list(aars(project, repo))
    key = '\n'.join(p for _, p in libs)
    fresh = not (os.path.exists(stamp) and open(stamp).read() == key)
    fw = framework_names()
    if fresh:
        for d in (classes, res):
            shutil.rmtree(d, ignore_errors=True)
    lib_r = []  # (package, R.txt lines)
    for name, path in libs:
        with zipfile.ZipFile(path) as zf:
            names = set(zf.namelist())
            if fresh:
                unpack_classes(zf, classes)
                copy_res(zf, os.path.join(res, name), fw)
            if 'R.txt' in names:
                package = re.search(rb'package="([\w.]+)"', zf.read('AndroidManifest.xml')).group(1).decode()
                lib_r.append((package, zf.read('R.txt').decode().splitlines()))
    if fresh:
        with open(stamp, 'w') as f:
            f.write(key)
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    symbols = os.path.join(target, 'symbols')
    os.makedirs(symbols, exist_ok=True)
    manifest = os.path.join(project, 'src', 'main', 'AndroidManifest.xml')
    apk = os.path.join(target, 'resources.ap_')
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors', '-M', manifest,
           '-I', FRAMEWORK, '-J', gen, '--output-text-symbols', symbols, '-F', apk,
           '-S', os.path.join(project, 'src', 'main', 'res')]
    for name, _ in libs:
        if os.path.isdir(os.path.join(res, name)):
            cmd += ['-S', os.path.join(res, name)]
    subprocess.run(cmd, check=True)
    merged = read_symbols(os.path.join(symbols, 'R.txt'))
    app_package = re.search(r'package="([\w.]+)"', open(manifest).read()).group(1)
    for package, lines in lib_r:
        if package == app_package:
            continue
        entries = []
        for line in lines:
            if not line.strip():
                continue
            kind, typ, name, _ = line.split(' ', 3)
            if (typ, name) in merged:
                entries.append((kind, typ, name, merged[(typ, name)][1]))
        write_r(gen, package, entries)
    config = os.path.join(classes, 'com', 'android', 'tools', 'test_config.properties')
    os.makedirs(os.path.dirname(config), exist_ok=True)
    with open(config, 'w') as f:
        f.write(f'android_merged_manifest={manifest}\nandroid_resource_apk={apk}\n'
                f'android_custom_package={app_package}\n')
    stubs = os.path.join(project, 'stubs')
    if os.path.isdir(stubs):
        for part in sorted(os.listdir(stubs)):
            script = os.path.join(stubs, part, 'build.sh')
            if os.path.exists(script):
                subprocess.run(['bash', script, os.path.join(project, 'target', 'native')], check=True)


if __name__ == '__main__':
    main()
