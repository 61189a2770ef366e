#!/usr/bin/env python3
"""Fails when a resource in the built package has another id than the committed R.java gives it."""
import re, subprocess, sys
ids, cur = {}, None
for line in open('src/main/java/com/ellaza/bgyeat/app/R.java', encoding='utf-8'):
    m = re.match(r'\s*public static final class (\w+)', line)
    if m:
        cur = m.group(1)
    m = re.match(r'\s*public static final int (\w+)\s*=\s*(\d+);', line)
    if m:
        ids[(cur, m.group(1))] = int(m.group(2))
dump = subprocess.run(['aapt', 'dump', 'resources', 'target/bgyeat-resources.ap_'],
                      capture_output=True, text=True, check=True).stdout
bad = 0
for m in re.finditer(r'spec resource 0x([0-9a-f]+) [\w.]+:(\w+)/([\w.]+):', dump):
    key, got = (m.group(2), m.group(3).replace('.', '_')), int(m.group(1), 16)
    if ids.get(key) != got:
        bad += 1
        print('%s/%s is 0x%08x in the package, %s in R.java' % (key + (got, ids.get(key))))
sys.exit(1 if bad else 0)
